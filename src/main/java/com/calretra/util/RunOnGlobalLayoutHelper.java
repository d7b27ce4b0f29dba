/*
 * Runs a callback on a view tree's global layout events. It fires on every event, or only on the
 * first one when onlyOnce is set.
 */
package com.calretra.util;

import android.view.View;
import android.view.ViewTreeObserver;

import org.eclipse.xtext.xbase.lib.Procedures.Procedure0;

@SuppressWarnings("all")
public class RunOnGlobalLayoutHelper implements ViewTreeObserver.OnGlobalLayoutListener {
  private View view;
  
  private boolean onlyOnce;
  
  private Procedure0 callback;
  
  private boolean hasFiredOnce;
  
  public RunOnGlobalLayoutHelper(final View view, final boolean onlyOnce, final Procedure0 callback) {
    this.view = view;
    this.onlyOnce = onlyOnce;
    this.callback = callback;
  }
  
  public void onGlobalLayout() {
    boolean _and = false;
    if (!this.hasFiredOnce) {
      _and = false;
    } else {
      _and = this.onlyOnce;
    }
    // Skips only when onlyOnce is set and an earlier event already fired; the listener stays
    // registered either way.
    if (_and) {
    } else {
      this.callback.apply();
    }
    this.hasFiredOnce = true;
  }
}

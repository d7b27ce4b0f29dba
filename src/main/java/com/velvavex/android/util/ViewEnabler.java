package com.velvavex.android.util;

import android.view.View;

import com.google.common.base.Objects;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * A concise way to enable/disable views, optionally animating their "dimming".
 * 
 * Call a constructor.
 * 
 * - You can provide a function that returns the views. 
 * 
 * - The function will be called each time you call enable()/disable().  This is so that if you
 * change the set of views in the function, you don't have to call the constructor again.
 * 
 * - Optionally you can specify whether to animate the disable/enable.  Animations are disabled
 * by default.
 * 
 * - Enable/disable views by calling enable()/disable()
 */
@SuppressWarnings("all")
public class ViewEnabler {
  private final Functions.Function0<? extends List<? extends View>> viewGetter;
  
  private boolean animate = false;
  
  /**
   * Only the most recently started animator is kept, so cancel() stops just that one.
   */
  private ViewPropertyAnimator lastAnimator;
  
  /**
   * Increased by every enable() and disable(). A disable's animation callback acts only if no
   * later call has happened since.
   */
  private int transactionId = 0;
  
  public ViewEnabler(final Functions.Function0<? extends List<? extends View>> viewGetter) {
    super();
    this.viewGetter = viewGetter;
  }
  
  public ViewEnabler(final Functions.Function0<? extends List<? extends View>> viewGetter, final boolean animate) {
    super();
    this.viewGetter = viewGetter;
    this.animate = animate;
  }
  
  public void enable() {
    // Makes any pending disable callback stale, so a fade that finishes later cannot re-disable
    // these views.
    this.transactionId++;
    if (this.lastAnimator!=null) {
      this.lastAnimator.cancel();
    }
    final Procedures.Procedure1<View> _function = new Procedures.Procedure1<View>() {
      public void apply(final View it) {
        boolean _notEquals = (!Objects.equal(it, null));
        if (_notEquals) {
          // Enabled at once, before the fade-in, so the view works during the animation.
          it.setEnabled(true);
          if (ViewEnabler.this.animate) {
            ViewPropertyAnimator _animate = ViewPropertyAnimator.animate(it);
            ViewPropertyAnimator _alpha = _animate.alpha(1.0f);
            // Clears any disable listener still attached to this view's animator.
            ViewPropertyAnimator _listener = _alpha.setListener(null);
            ViewEnabler.this.lastAnimator = _listener;
          }
        }
      }
    };
    // The getter is called on every use, so changes to the view list take effect without a new
    // ViewEnabler. Null entries are skipped.
    IterableExtensions.forEach(this.viewGetter.apply(), _function);
  }
  
  public void disable() {
    this.transactionId++;
    final int myTransactionId = this.transactionId;
    if (this.lastAnimator!=null) {
      this.lastAnimator.cancel();
    }
    final Procedures.Procedure1<View> _function = new Procedures.Procedure1<View>() {
      public void apply(final View it) {
        boolean _notEquals = (!Objects.equal(it, null));
        if (_notEquals) {
          if (ViewEnabler.this.animate) {
            ViewPropertyAnimator _animate = ViewPropertyAnimator.animate(it);
            ViewPropertyAnimator _alpha = _animate.alpha(0.0f);
            final Procedures.Procedure1<Animator> _function = new Procedures.Procedure1<Animator>() {
              public void apply(final Animator animator) {
                // Views stay enabled while dimming. This runs only if this disable() is still the
                // latest call.
                if ((ViewEnabler.this.transactionId == myTransactionId)) {
                  it.setEnabled(false);
                }
              }
            };
            ViewPropertyAnimator _listener = _alpha.setListener(
              new FunctionalAnimationListener(null, null, _function, null));
            ViewEnabler.this.lastAnimator = _listener;
          } else {
            it.setEnabled(false);
          }
        }
      }
    };
    IterableExtensions.forEach(this.viewGetter.apply(), _function);
  }
  
  public void setEnabled(final boolean enabled) {
    if (enabled) {
      this.enable();
    } else {
      this.disable();
    }
  }
}

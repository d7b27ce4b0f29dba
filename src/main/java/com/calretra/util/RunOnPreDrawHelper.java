/*
 * Listens for pre-draw events and returns the callback's Boolean from onPreDraw, which decides
 * whether that draw proceeds. When onlyOnce is set, it unregisters itself from the view's tree
 * observer after the first call. Equality, hash code and toString are value-based over the view,
 * the flag and the callback.
 */
package com.calretra.util;

import android.view.View;
import android.view.ViewTreeObserver;

import org.eclipse.xtend.lib.Data;
import org.eclipse.xtext.xbase.lib.Functions.Function0;
import org.eclipse.xtext.xbase.lib.util.ToStringHelper;

@Data
@SuppressWarnings("all")
public class RunOnPreDrawHelper implements ViewTreeObserver.OnPreDrawListener {
  private final View _view;
  
  private final boolean _onlyOnce;
  
  private final Function0<Boolean> _callback;
  
  public RunOnPreDrawHelper(final View view, final boolean onlyOnce, final Function0<Boolean> callback) {
    super();
    this._view = view;
    this._onlyOnce = onlyOnce;
    this._callback = callback;
  }
  
  @Override
  public boolean equals(final Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Compares exact classes, so a subclass instance never equals a RunOnPreDrawHelper.
    if (getClass() != obj.getClass())
      return false;
    RunOnPreDrawHelper other = (RunOnPreDrawHelper) obj;
    if (_view == null) {
      if (other._view != null)
        return false;
    } else if (!_view.equals(other._view))
      return false;
    if (other._onlyOnce != _onlyOnce)
      return false;
    if (_callback == null) {
      if (other._callback != null)
        return false;
    } else if (!_callback.equals(other._callback))
      return false;
    return true;
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((_view== null) ? 0 : _view.hashCode());
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    result = prime * result + (_onlyOnce ? 1231 : 1237);
    result = prime * result + ((_callback== null) ? 0 : _callback.hashCode());
    return result;
  }
  
  @Override
  public String toString() {
    String result = new ToStringHelper().toString(this);
    return result;
  }
  
  public View getView() {
    return this._view;
  }
  
  public boolean isOnlyOnce() {
    return this._onlyOnce;
  }
  
  public Function0<Boolean> getCallback() {
    return this._callback;
  }
  
  public boolean onPreDraw() {
    try {
      // The Boolean is unboxed here, so the callback must return a non-null value.
      return (boolean) this.getCallback().apply();
    } finally {
      // Runs in finally so the listener is removed even when the callback throws.
      if (this.isOnlyOnce()) {
        this.getView().getViewTreeObserver().removeOnPreDrawListener(this);
      }
    }
  }
}

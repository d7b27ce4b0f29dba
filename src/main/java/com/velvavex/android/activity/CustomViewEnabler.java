/*
 * Extends ViewEnabler with a crossfade between a form view and a progress view. After init has
 * stored both views, enable fades the form in and the progress out over 250 ms, and disable does
 * the reverse. Each of these runs the base class's enable or disable first.
 */
package com.velvavex.android.activity;

import android.view.View;

import com.google.common.base.Objects;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.velvavex.android.util.ViewEnabler;

import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions;

public class CustomViewEnabler extends ViewEnabler {
  private static final int ANIM_TIME = 250;
  
  private View form;
  
  private View progress;
  
  public CustomViewEnabler(final Functions.Function0<? extends List<? extends View>> viewGetter) {
    super(viewGetter);
  }
  
  /**
   * Returns the progress view, which is the value of the last assignment.
   */
  public View init(final View form, final View progress) {
    View _xblockexpression = null;
    {
      this.form = form;
      _xblockexpression = this.progress = progress;
    }
    return _xblockexpression;
  }
  
  @Override
  public void enable() {
    super.enable();
    boolean _notEquals = (!Objects.equal(this.form, null));
    // Only the form is null-checked. Once init has set a form, it must also have been given a
    // non-null progress view. Before init is called, only the base behaviour runs.
    if (_notEquals) {
      ViewPropertyAnimator _animate = ViewPropertyAnimator.animate(this.form);
      ViewPropertyAnimator _alpha = _animate.alpha(1f);
      _alpha.setDuration(ANIM_TIME);
      ViewPropertyAnimator _animate_1 = ViewPropertyAnimator.animate(this.progress);
      ViewPropertyAnimator _alpha_1 = _animate_1.alpha(0f);
      _alpha_1.setDuration(ANIM_TIME);
    }
  }
  
  @Override
  public void disable() {
    super.disable();
    boolean _notEquals = (!Objects.equal(this.form, null));
    if (_notEquals) {
      ViewPropertyAnimator _animate = ViewPropertyAnimator.animate(this.form);
      ViewPropertyAnimator _alpha = _animate.alpha(0f);
      _alpha.setDuration(ANIM_TIME);
      ViewPropertyAnimator _animate_1 = ViewPropertyAnimator.animate(this.progress);
      ViewPropertyAnimator _alpha_1 = _animate_1.alpha(1f);
      _alpha_1.setDuration(ANIM_TIME);
    }
  }
}

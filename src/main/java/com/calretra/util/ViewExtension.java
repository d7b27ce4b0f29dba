/*
 * Static helpers for Android views: a click listener that also reports where the touch began,
 * getters and setters for the margins of a view laid out with FrameLayout parameters, and
 * registration of pre-draw and global-layout callbacks on the view's tree observer. The click
 * helper works through a touch listener and a click listener that share two MutableFloat holders.
 * The touch listener writes the holders and the click listener reads them. The other helpers are
 * independent single calls.
 */
package com.calretra.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.common.base.Objects;

import org.apache.commons.lang3.mutable.MutableFloat;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class ViewExtension {
  /**
   * A null callback clears both the click and the touch listener. Any other callback replaces
   * whatever touch and click listeners the view already had.
   */
  public static void setOnClickWithXyListener(final View view, final Procedures.Procedure3<View, Float, Float> callback) {
    boolean _operator_equals = Objects.equal(callback, null);
    if (_operator_equals) {
      view.setOnClickListener(null);
      view.setOnTouchListener(null);
    } else {
      // The touch listener writes these holders and the click listener reads them. They start at
      // 0, so a click with no earlier touch-down, such as one fired from code, reports (0, 0).
      final MutableFloat lastTouchDownX = new MutableFloat();
      final MutableFloat lastTouchDownY = new MutableFloat();
      View.OnTouchListener _onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(final View v, final MotionEvent event) {
          boolean _xifexpression = false;
          int _action = event.getAction();
          boolean _equals = (_action == MotionEvent.ACTION_DOWN);
          if (_equals) {
            float _x = event.getX();
            lastTouchDownX.setValue(_x);
            float _y = event.getY();
            lastTouchDownY.setValue(_y);
          }
          // The result is always false, so the touch is not consumed and the view's normal
          // handling still runs and produces the click.
          return _xifexpression;
        }
      };
      view.setOnTouchListener(_onTouchListener);
      View.OnClickListener _onClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
          Float _value = lastTouchDownX.getValue();
          Float _value_1 = lastTouchDownY.getValue();
          // Passes the position of the latest ACTION_DOWN. For example, pressing at (12.5, 40) and
          // releasing inside the view calls the callback with (12.5, 40).
          callback.apply(v, _value, _value_1);
        }
      };
      view.setOnClickListener(_onClickListener);
    }
  }
  
  public static int setMarginTop(final View view, final int top) {
    ViewGroup.LayoutParams _layoutParams = view.getLayoutParams();
    // The view's layout params must be FrameLayout.LayoutParams; any other type makes this cast
    // throw ClassCastException. The same holds for every margin accessor below.
    FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) _layoutParams);
    lp.topMargin = top;
    // Writes into the view's existing params object and returns the value just stored, which is
    // the argument.
    return lp.topMargin;
  }
  
  public static int setMarginBottom(final View view, final int bottom) {
    ViewGroup.LayoutParams _layoutParams = view.getLayoutParams();
    FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) _layoutParams);
    lp.bottomMargin = bottom;
    return lp.bottomMargin;
  }
  
  public static int setMarginLeft(final View view, final int left) {
    ViewGroup.LayoutParams _layoutParams = view.getLayoutParams();
    FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) _layoutParams);
    lp.leftMargin = left;
    return lp.leftMargin;
  }
  
  public static int setMarginRight(final View view, final int right) {
    ViewGroup.LayoutParams _layoutParams = view.getLayoutParams();
    FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) _layoutParams);
    lp.rightMargin = right;
    return lp.rightMargin;
  }
  
  public static int getMarginTop(final View view) {
    ViewGroup.LayoutParams _layoutParams = view.getLayoutParams();
    FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) _layoutParams);
    return lp.topMargin;
  }
  
  public static int getMarginLeft(final View view) {
    ViewGroup.LayoutParams _layoutParams = view.getLayoutParams();
    FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) _layoutParams);
    return lp.leftMargin;
  }
  
  public static void runOnPreDraw(final View view, final boolean onlyOnce, final Functions.Function0<? extends Object> callback) {
    ViewTreeObserver _viewTreeObserver = view.getViewTreeObserver();
    // The callback is cast to a Boolean-returning function for the helper; the view and the
    // onlyOnce flag travel with it.
    RunOnPreDrawHelper _runOnPreDrawHelper = new RunOnPreDrawHelper(view, onlyOnce, (Functions.Function0<Boolean>) callback);
    _viewTreeObserver.addOnPreDrawListener(_runOnPreDrawHelper);
  }
  
  public static void runOnGlobalLayout(final View view, final boolean onlyOnce, final Procedures.Procedure0 callback) {
    ViewTreeObserver _viewTreeObserver = view.getViewTreeObserver();
    // Adds a listener built from the view, the flag and the callback; nothing is removed here.
    RunOnGlobalLayoutHelper _runOnGlobalLayoutHelper = new RunOnGlobalLayoutHelper(view, onlyOnce, callback);
    _viewTreeObserver.addOnGlobalLayoutListener(_runOnGlobalLayoutHelper);
  }
}

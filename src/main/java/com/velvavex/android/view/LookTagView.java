/*
 * Renders one look tag label with a detachable delete button and turns touches on it into taps or
 * drags reported to its parent. Every callback casts getParent() to LookImageView, so the tag must
 * be a direct child of one. A touch records the offset between the tag's pixel point and the raw
 * finger position. A move past a 10 dip slop becomes a drag, and a release without one counts as a
 * tap. The delete button counts as visible exactly when it is attached to this layout.
 */
package com.velvavex.android.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.calretra.util.IntegerExtension;
import com.google.common.base.Objects;
import com.velvavex.android.R;

/**
 * The individual look tag view.
 * 
 * <p>The background and drawing offsets are overridden by the containing {@link LookImageView}.
 */
@SuppressWarnings("all")
public class LookTagView extends LinearLayout {
  public LookTagView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }
  
  @InjectView(value = R.id.text)
  TextView textView;
  
  @InjectView(value = R.id.delete)
  ImageButton deleteButton;
  
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Populates textView and deleteButton from the inflated children; setText and the delete
    // listener depend on this having run.
    Views.inject(this);
    OnClickListener _function = new OnClickListener() {
      public void onClick(final View deleteButton) {
        ViewParent _parent = LookTagView.this.getParent();
        ((LookImageView) _parent).onLookTagViewDeleted(LookTagView.this);
      }
    };
    this.deleteButton.setOnClickListener(_function);
    // Detached right after inflation, so a new tag starts with the delete button hidden.
    this.removeView(this.deleteButton);
  }
  
  /**
   * The point position relative to the touch event where it was swiped.
   */
  private Point touchToLookTagViewPointOffset;
  
  /**
   * Reset on each ACTION_DOWN and set once a move passes the slop; it decides whether the release
   * counts as a tap.
   */
  private boolean hasExceededTouchSlop;
  
  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    int _action = event.getAction();
    switch (_action) {
      case MotionEvent.ACTION_DOWN:
        ViewParent _parent = this.getParent();
        Point _lookTagViewPoint = ((LookImageView) _parent).getLookTagViewPoint(this);
        Point start = _lookTagViewPoint;
        this.hasExceededTouchSlop = false;
        float _rawX = event.getRawX();
        // The offset is tag point minus raw touch, e.g. a tag at (100, 200) pixels touched at raw
        // (350, 600) gives (-250, -400).
        float _minus = (start.x - _rawX);
        float _rawY = event.getRawY();
        float _minus_1 = (start.y - _rawY);
        Point _point = new Point(((int) _minus), ((int) _minus_1));
        this.touchToLookTagViewPointOffset = _point;
        ViewParent _parent_1 = this.getParent();
        ((LookImageView) _parent_1).beginLookTagViewDrag(this, event);
        break;
      case MotionEvent.ACTION_UP:
        ViewParent _parent_2 = this.getParent();
        ((LookImageView) _parent_2).endLookTagViewDrag(this, event);
        boolean _not = (!this.hasExceededTouchSlop);
        if (_not) {
          ViewParent _parent_3 = this.getParent();
          ((LookImageView) _parent_3).onLookTagViewTapped(this);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // Before the slop is passed the tag has not moved, so comparing the current offset with
        // the one from ACTION_DOWN measures how far the finger travelled on either axis.
        boolean _not_1 = (!this.hasExceededTouchSlop);
        if (_not_1) {
          ViewParent _parent_4 = this.getParent();
          Point _lookTagViewPoint_1 = ((LookImageView) _parent_4).getLookTagViewPoint(this);
          Point current = _lookTagViewPoint_1;
          float _rawX_1 = event.getRawX();
          float _minus_2 = (current.x - _rawX_1);
          float _rawY_1 = event.getRawY();
          float _minus_3 = (current.y - _rawY_1);
          Point _point_1 = new Point(((int) _minus_2), ((int) _minus_3));
          Point currentToLookTagViewPointOffset = _point_1;
          boolean _elvis = false;
          int _abs = Math.abs((currentToLookTagViewPointOffset.x - this.touchToLookTagViewPointOffset.x));
          int _pxFromDip = (int) IntegerExtension.toPxFromDip(10, this.getContext());
          boolean _greaterThan = (_abs > _pxFromDip);
          if (_greaterThan) {
            _elvis = true;
          } else {
            int _abs_1 = Math.abs((currentToLookTagViewPointOffset.y - this.touchToLookTagViewPointOffset.y));
            int _pxFromDip_1 = (int) IntegerExtension.toPxFromDip(10, this.getContext());
            _elvis = (_abs_1 > _pxFromDip_1);
          }
          boolean exceededSlop = _elvis;
          if (exceededSlop) {
            this.hasExceededTouchSlop = true;
          }
        }
        boolean _not_2 = (!this.hasExceededTouchSlop);
        if (_not_2) {
          break;
        }
        ViewParent _parent_5 = this.getParent();
        float _rawX_2 = event.getRawX();
        // Adding the stored offset back to the raw position keeps the grab point under the finger:
        // raw (370, 610) with offset (-250, -400) moves the tag point to (120, 210).
        float _plus = (_rawX_2 + this.touchToLookTagViewPointOffset.x);
        float _rawY_2 = event.getRawY();
        float _plus_1 = (_rawY_2 + this.touchToLookTagViewPointOffset.y);
        ((LookImageView) _parent_5).dragLookTagView(this, event, ((int) _plus), ((int) _plus_1));
        break;
      case MotionEvent.ACTION_CANCEL:
        ViewParent _parent_6 = this.getParent();
        ((LookImageView) _parent_6).endLookTagViewDrag(this, event);
        break;
    }
    // Consuming every event keeps the following move and up events coming to this view.
    return true;
  }
  
  public void setText(final String text) {
    this.textView.setText(text);
  }
  
  public void setDeleteButtonVisible(final boolean visible) {
    boolean _and = false;
    // Adds the button only when showing it and it is detached, and removes it only when hiding it
    // and it is attached, so repeated calls with the same value change nothing; an added button is
    // appended after the existing children.
    if (!visible) {
      _and = false;
    } else {
      ViewParent _parent = this.deleteButton.getParent();
      boolean _equals = Objects.equal(_parent, null);
      _and = (_equals);
    }
    if (_and) {
      this.addView(this.deleteButton);
    } else {
      boolean _and_1 = false;
      if (visible) {
        _and_1 = false;
      } else {
        ViewParent _parent_1 = this.deleteButton.getParent();
        boolean _notEquals = (!Objects.equal(_parent_1, null));
        _and_1 = (_notEquals);
      }
      if (_and_1) {
        this.removeView(this.deleteButton);
      }
    }
  }
  
  public boolean getDeleteButtonVisible() {
    ViewParent _parent = this.deleteButton.getParent();
    boolean _equals = Objects.equal(_parent, null);
    return (!_equals);
  }
}

/*
 * Resizes an ImageView so it spans its measured width with a height that keeps the drawable's
 * aspect ratio, each time a drawable or URI is set. Both setters pass the drawable's intrinsic
 * size to one private routine. That routine reposts itself on the main looper until the view is
 * measured and has layout params, then writes the new width and height into those params. Once
 * sizing goes ahead, a posted task invokes the optional content-set listener, so a container can
 * react after the new size is requested.
 */
package com.velvavex.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.common.base.Objects;

import org.eclipse.xtext.xbase.lib.Procedures.Procedure0;

@SuppressWarnings("all")
public class FillingImageView extends ImageView {
  public FillingImageView(final Context context) {
    super(context);
  }
  
  public FillingImageView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }
  
  public FillingImageView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }
  
  // Static, as the superclass constructor can set an image (from a layout's src) before the
  // instance fields are initialized.
  private static final Handler uiHandler = new Handler(Looper.getMainLooper());
  
  /**
   * Invoked from a task posted to the main looper each time sizing goes ahead; may be null.
   */
  private Procedure0 _contentSetListener;
  
  public Procedure0 getContentSetListener() {
    return this._contentSetListener;
  }
  
  public void setContentSetListener(final Procedure0 contentSetListener) {
    this._contentSetListener = contentSetListener;
  }
  
  public void setImageDrawable(final Drawable drawable) {
    // The superclass stores the drawable first; a null drawable skips resizing and leaves the
    // current layout params as they are.
    super.setImageDrawable(drawable);
    boolean _notEquals = (!Objects.equal(drawable, null));
    if (_notEquals) {
      int _intrinsicWidth = drawable.getIntrinsicWidth();
      int _intrinsicHeight = drawable.getIntrinsicHeight();
      this.setExplicitDimensions(_intrinsicWidth, _intrinsicHeight);
    }
  }
  
  public void setImageURI(final Uri uri) {
    // The superclass turns the URI into a drawable, so the intrinsic size is read back from
    // getDrawable(); if that leaves no drawable, no resizing happens.
    super.setImageURI(uri);
    boolean _notEquals = (!Objects.equal(this.getDrawable(), null));
    if (_notEquals) {
      int _intrinsicWidth = this.getDrawable().getIntrinsicWidth();
      int _intrinsicHeight = this.getDrawable().getIntrinsicHeight();
      this.setExplicitDimensions(_intrinsicWidth, _intrinsicHeight);
    }
  }
  
  /**
   * Sizes the view to its measured width and the drawable's aspect ratio, retrying on the UI thread
   * until the view has been measured and has layout params.
   */
  private void setExplicitDimensions(final int intrinsicWidth, final int intrinsicHeight) {
    boolean _or = false;
    int _measuredWidth = this.getMeasuredWidth();
    boolean _lessThanOrEquals = (_measuredWidth <= 0);
    if (_lessThanOrEquals) {
      _or = true;
    } else {
      boolean _equals = Objects.equal(this.getLayoutParams(), null);
      _or = _equals;
    }
    // Without a measured width or layout params there is nothing to size against, so the same
    // arguments are retried on a later main-looper turn; this repeats for as long as either
    // condition fails.
    if (_or) {
      final Runnable _function = new Runnable() {
        public void run() {
          FillingImageView.this.setExplicitDimensions(intrinsicWidth, intrinsicHeight);
        }
      };
      this.uiHandler.post(_function);
    } else {
      final Runnable _function_1 = new Runnable() {
        public void run() {
          Procedure0 _contentSetListener = FillingImageView.this.getContentSetListener();
          boolean _notEquals = (!Objects.equal(_contentSetListener, null));
          if (_notEquals) {
            Procedure0 _contentSetListener_1 = FillingImageView.this.getContentSetListener();
            _contentSetListener_1.apply();
          }
        }
      };
      // Posted before the params change below; when this runs on the main thread, the listener
      // therefore fires after the new size has been assigned.
      this.uiHandler.post(_function_1);
      // Height over width, e.g. a 400x300 drawable gives 0.75; with a measured width of 800 the
      // height becomes 600, truncated to an int.
      float aspectRatio = ((1.0f * intrinsicHeight) / intrinsicWidth);
      int _measuredWidth_1 = this.getMeasuredWidth();
      float _multiply = (_measuredWidth_1 * aspectRatio);
      int measuredHeight = ((int) _multiply);
      int _measuredWidth_2 = this.getMeasuredWidth();
      this.getLayoutParams().width = _measuredWidth_2;
      this.getLayoutParams().height = measuredHeight;
      // Reassigning the same params object makes the view request a new layout with the changed
      // size.
      this.setLayoutParams(this.getLayoutParams());
    }
  }
}

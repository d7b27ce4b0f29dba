/*
 * Picasso transformation that draws a ribbon drawable, chosen by RibbonType, over the top-left
 * quarter of a loaded image. Images narrower than app.thumbnailSize are first scaled to a square
 * of that size. The cache key includes the ribbon type, so each type is cached separately.
 */
package com.velvavex.android.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.calretra.util.Extensions;
import com.google.common.base.Objects;
import com.velvavex.android.R;
import com.velvavex.android.core.PrApp;
import com.squareup.picasso.Transformation;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.Extension;

@SuppressWarnings("all")
public class RibbonTransformation implements Transformation {
  private PrApp app;
  
  private RibbonType ribbonType;
  
  @Inject
  @Extension
  Extensions extensions;
  
  public RibbonTransformation(final PrApp app, final RibbonType ribbonType) {
    InjectUtil.inject(app, this);
    this.app = app;
    this.ribbonType = ribbonType;
  }
  
  /**
   * Picasso uses this key to tell transformed results apart in its cache.
   */
  public String key() {
    String _string = this.ribbonType.toString();
    return ("ribbonTransformation-" + _string);
  }
  
  public Bitmap transform(final Bitmap source_bitmap) {
    Bitmap source_bitmap_1 = source_bitmap;
    // Narrow images are stretched to a thumbnailSize square even when they are not square.
    // Otherwise the source is copied as mutable, because a Canvas can only draw into a mutable
    // bitmap.
    final Bitmap dest = ((source_bitmap_1.getWidth() < this.app.thumbnailSize) ? 
      Bitmap.createScaledBitmap(source_bitmap_1, this.app.thumbnailSize, this.app.thumbnailSize, true) : 
      source_bitmap_1.copy(source_bitmap_1.getConfig(), true));
    boolean _notEquals = (!Objects.equal(dest, null));
    if (_notEquals) {
      final Drawable ribbon = this.getRibbonDrawable();
      // The ribbon spans half the width and half the height; a 200x200 image gets bounds
      // (0,0,100,100).
      ribbon.setBounds(0, 0, (dest.getWidth() / 2), (dest.getHeight() / 2));
      final Canvas destCanvas = new Canvas(dest);
      ribbon.draw(destCanvas);
      // Picasso requires the source to be recycled when a different bitmap is returned.
      source_bitmap_1.recycle();
      source_bitmap_1 = dest;
    }
    return source_bitmap_1;
  }
  
  private Drawable getRibbonDrawable() {
    final Resources resources = this.app.getResources();
    int _xifexpression = 0;
    RibbonType _ribbonType = this.ribbonType;
    if (_ribbonType != null) {
      // Each ribbon type maps to its own drawable resource.
      switch (_ribbonType) {
        case MAKEUP_MAVEN:
          _xifexpression = R.drawable.makeup_maven_ribbon;
          break;
        case POWER_PRIMPER:
          _xifexpression = R.drawable.power_primper_ribbon;
          break;
      }
    }
    final int resId = _xifexpression;
    return resources.getDrawable(resId);
  }
}

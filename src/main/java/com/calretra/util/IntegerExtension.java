package com.calretra.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

@SuppressWarnings("all")
public class IntegerExtension {
  /**
   * Scale the unit of val from density independent pixel (dip, or dp) to
   * screen pixels (px) according to the current density setting.
   */
  public static float toPxFromDip(final int val, final Context context) {
    DisplayMetrics _displayMetrics = context.getResources().getDisplayMetrics();
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float) val), _displayMetrics);
  }
  
  /**
   * Reads a dimension resource in pixels, rounded by getDimensionPixelSize.
   */
  public static int toPxFromRes(final int resId, final Context context) {
    Resources _resources = context.getResources();
    return _resources.getDimensionPixelSize(resId);
  }
}

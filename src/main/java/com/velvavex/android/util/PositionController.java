/*
 * Places a popup sheet inside a parent so that it stays on screen. By default the sheet sits above
 * the anchor point (left, top) and extends to the right. It flips left when its right edge would
 * pass the parent's width, and flips below when its top would go negative. It then clamps into the
 * parent's bounds and returns a PositionResult that callers apply with applyToFrameLayoutChild.
 */
package com.velvavex.android.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Utility for when you're adding a dialog (or menu or something) to a view, and you want to avoid 
 * having it render offscreen.
 */
@SuppressWarnings("all")
public class PositionController {
  public static PositionResult position(final View sheet, final int offsetLeft, final int offsetUp, final ViewGroup parent, final int left, final int top) {
    // Measure specs of 0 mean UNSPECIFIED, so the sheet reports its natural size.
    sheet.measure(0, 0);
    final int sheetWidth = sheet.getMeasuredWidth();
    final int sheetHeight = sheet.getMeasuredHeight();
    int desiredLeft = left;
    int _plus = (top - sheetHeight);
    int desiredTop = _plus;
    boolean _greaterThan = ((desiredLeft + sheetWidth) > parent.getWidth());
    boolean flipX = _greaterThan;
    boolean _lessThan = (_plus < 0);
    boolean flipY = _lessThan;
    // Flipped placements add the offset and unflipped ones subtract it. For example, left=300,
    // width=200 and parent width 400 give 500>400, so the sheet flips and desiredLeft becomes
    // 100+offsetLeft.
    if (flipX) {
      desiredLeft = ((desiredLeft - sheetWidth) + offsetLeft);
    } else {
      desiredLeft = (desiredLeft - offsetLeft);
    }
    if (flipY) {
      desiredTop = ((desiredTop + sheetHeight) + offsetUp);
    } else {
      desiredTop = (desiredTop - offsetUp);
    }
    int toPositionLeft = desiredLeft;
    int toPositionTop = desiredTop;
    boolean cropFixed = false;
    if ((desiredLeft < 0)) {
      desiredLeft = 0;
    } else {
      // The -1 keeps the far edge strictly inside the parent. With width 400, sheet 200 and
      // desiredLeft 250, the result is 199.
      boolean _greaterEqualsThan = ((desiredLeft + sheetWidth) >= parent.getWidth());
      if (_greaterEqualsThan) {
        desiredLeft = ((parent.getWidth() - sheetWidth) - 1);
      }
    }
    if ((desiredTop < 0)) {
      desiredTop = 0;
    } else {
      boolean _greaterEqualsThan_1 = ((desiredTop + sheetHeight) >= parent.getHeight());
      if (_greaterEqualsThan_1) {
        desiredTop = ((parent.getHeight() - sheetHeight) - 1);
      }
    }
    // cropFixed is set only when clamping moved either coordinate.
    if (((toPositionLeft != desiredLeft) || 
      (toPositionTop != desiredTop))) {
      cropFixed = true;
    }
    final PositionResult result = new PositionResult(desiredLeft, desiredTop, flipX, flipY, cropFixed);
    return result;
  }
}

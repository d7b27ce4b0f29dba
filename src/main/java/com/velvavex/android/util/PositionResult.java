/*
 * Immutable result of a placement: the final left and top, whether each axis was flipped, and
 * whether clamping moved the sheet. equals and hashCode compare all five fields, and
 * applyToFrameLayoutChild writes the coordinates into a view's margins.
 */
package com.velvavex.android.util;

import android.view.View;

import com.calretra.util.ViewExtension;

import org.eclipse.xtend.lib.Data;
import org.eclipse.xtext.xbase.lib.util.ToStringHelper;

@Data
@SuppressWarnings("all")
public class PositionResult {
  private final int left;
  
  private final int top;
  
  private final boolean flipX;
  
  private final boolean flipY;
  
  private final boolean cropFixed;
  
  public PositionResult(final int left, final int top, final boolean flipX, final boolean flipY, final boolean cropFixed) {
    super();
    this.left = left;
    this.top = top;
    this.flipX = flipX;
    this.flipY = flipY;
    this.cropFixed = cropFixed;
  }
  
  @Override
  public boolean equals(final Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Comparing getClass means a subclass instance never equals a plain PositionResult.
    if (getClass() != obj.getClass())
      return false;
    PositionResult other = (PositionResult) obj;
    if (other.left != this.left)
      return false;
    if (other.top != this.top)
      return false;
    if (other.flipX != this.flipX)
      return false;
    if (other.flipY != this.flipY)
      return false;
    if (other.cropFixed != this.cropFixed)
      return false;
    return true;
  }
  
  @Override
  public int hashCode() {
    // Booleans contribute 1231 or 1237, as Boolean.hashCode does. left is offset by 31 before the
    // fields are folded with multiplier 31, so objects that are equal always hash alike.
    return ((((((this.left+31) * 31 + this.top) * 31 + (this.flipX? 1231 : 1237)) * 31 + (this.flipY? 1231 : 1237)) * 31 + (this.cropFixed? 1231 : 1237)));
  }
  
  @Override
  public String toString() {
    String result = new ToStringHelper().toString(this);
    return result;
  }
  
  public int getLeft() {
    return this.left;
  }
  
  public int getTop() {
    return this.top;
  }
  
  public boolean isFlipX() {
    return this.flipX;
  }
  
  public boolean isFlipY() {
    return this.flipY;
  }
  
  public boolean isCropFixed() {
    return this.cropFixed;
  }
  
  /**
   * The target's margins are set to left and top, which assumes a parent that positions children
   * by margins. The method returns this so calls can be chained.
   */
  public PositionResult applyToFrameLayoutChild(final View target) {
    PositionResult _xblockexpression = null;
    {
      ViewExtension.setMarginLeft(target, this.getLeft());
      ViewExtension.setMarginTop(target, this.getTop());
      // Re-setting the same layout params requests a new layout, so the changed margins take
      // effect.
      target.setLayoutParams(target.getLayoutParams());
      _xblockexpression = (this);
    }
    return _xblockexpression;
  }
}

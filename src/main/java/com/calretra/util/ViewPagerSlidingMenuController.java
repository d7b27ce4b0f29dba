/*
 * Keeps a SlidingMenu's touch mode in step with the page shown by a ViewPager, so the menu can be
 * swiped open from anywhere only on the first page. Page changes reach the controller through a
 * listener on the indicator when one is given, and on the pager otherwise. The hosting screen
 * should call onResume and onPause so the mode is recomputed and reset.
 */
package com.calretra.util;

import android.support.v4.view.ViewPager;

import com.google.common.base.Objects;
import com.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.PageIndicator;

@SuppressWarnings("all")
public class ViewPagerSlidingMenuController {
  private final SlidingMenu menu;
  
  private final ViewPager pager;
  
  public ViewPagerSlidingMenuController(final ViewPager pager, final PageIndicator indicator, final SlidingMenu menu) {
    this.pager = pager;
    this.menu = menu;
    boolean _notEquals = (!Objects.equal(indicator, null));
    if (_notEquals) {
      SlidingMenuOnPageChangeListener _slidingMenuOnPageChangeListener = new SlidingMenuOnPageChangeListener(this);
      indicator.setOnPageChangeListener(_slidingMenuOnPageChangeListener);
    } else {
      SlidingMenuOnPageChangeListener _slidingMenuOnPageChangeListener_1 = new SlidingMenuOnPageChangeListener(this);
      // The pager is used only when no indicator was supplied.
      pager.setOnPageChangeListener(_slidingMenuOnPageChangeListener_1);
    }
  }
  
  public void onResume() {
    this.updateTouchModeAbove();
  }
  
  public void onPause() {
    // Leaves the menu in full-screen touch mode while paused; onResume works the mode out again.
    this.menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
  }
  
  public void updateTouchModeAbove() {
    int _currentItem = this.pager.getCurrentItem();
    boolean _equals = (_currentItem == 0);
    int _xifexpression = 0;
    if (_equals) {
      // On page 0 the whole screen opens the menu. On any other page, for example index 2, only
      // the margin does, leaving swipes to the pager.
      _xifexpression = SlidingMenu.TOUCHMODE_FULLSCREEN;
    } else {
      _xifexpression = SlidingMenu.TOUCHMODE_MARGIN;
    }
    this.menu.setTouchModeAbove(_xifexpression);
  }
}

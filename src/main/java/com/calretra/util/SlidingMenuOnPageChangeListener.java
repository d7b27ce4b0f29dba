/*
 * Bridges pager events to the sliding menu controller, so its touch mode follows the current page.
 */
package com.calretra.util;

import android.support.v4.view.ViewPager;

/**
 * Updates the sliding menu's touch mode whenever the pager settles on another page.
 */
public class SlidingMenuOnPageChangeListener implements ViewPager.OnPageChangeListener {
  private final ViewPagerSlidingMenuController controller;

  public SlidingMenuOnPageChangeListener(final ViewPagerSlidingMenuController controller) {
    this.controller = controller;
  }

  public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
  }

  public void onPageSelected(final int position) {
    // Only a page selection matters here; scroll offsets and scroll state changes are ignored.
    this.controller.updateTouchModeAbove();
  }

  public void onPageScrollStateChanged(final int state) {
  }
}

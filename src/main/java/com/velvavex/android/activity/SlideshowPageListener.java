/*
 * Reacts to tutorial page changes by toggling two groups of controls. On the last page, the go
 * button and bottom bar are enabled; on any other page, the skip button and page indicator are
 * enabled.
 */
package com.velvavex.android.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.common.collect.Lists;
import com.velvavex.android.util.ViewEnabler;

import java.util.Collections;
import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions;

@SuppressWarnings("all")
public class SlideshowPageListener implements ViewPager.OnPageChangeListener {
  private final SlideshowActivity activity;
  
  /**
   * The supplier reads the activity's fields each time it is called, so it relies on them having
   * been injected by then.
   */
  private final ViewEnabler goEnabler = new ViewEnabler(new Functions.Function0<List<? extends View>>() {
    public List<? extends View> apply() {
      return Collections.<View>unmodifiableList(Lists.<View>newArrayList(SlideshowPageListener.this.activity.go, SlideshowPageListener.this.activity.bottomBar));
    }
  }, true);
  
  /**
   * skip button + indicator
   */
  private final ViewEnabler skipIndicatorEnabler = new ViewEnabler(new Functions.Function0<List<? extends View>>() {
    public List<? extends View> apply() {
      return Collections.<View>unmodifiableList(Lists.<View>newArrayList(SlideshowPageListener.this.activity.skip, SlideshowPageListener.this.activity.indicator));
    }
  }, true);
  
  public SlideshowPageListener(final SlideshowActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
  }
  
  @Override
  public void onPageScrollStateChanged(final int state) {
  }
  
  @Override
  public void onPageSelected(final int pageIndex) {
    {
      // With four pages, selecting index 3 gives isLast true, which enables go and the bottom bar
      // and disables skip and the indicator; any index from 0 to 2 reverses this.
      int _count = this.activity.adapter.getCount();
      int _minus = (_count - 1);
      boolean isLast = (pageIndex == _minus);
      this.goEnabler.setEnabled(isLast);
      this.skipIndicatorEnabler.setEnabled((!isLast));
    }
  }
}

/*
 * Runs the four-page image tutorial. SlideFragments are added to a pager adapter, and
 * SlideshowPageListener swaps the skip/indicator controls for the go button on the last page. Skip
 * and go both call finishTutorial, which records that the tutorial was shown and opens
 * MainActivity unless the activity was launched with a true "fromSettings" extra. Back steps to
 * the previous page and leaves the activity only from the first page.
 */
package com.velvavex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.InjectView;
import butterknife.Views;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.calretra.util.FragmentCollectionPagerAdapter;
import com.facebook.AppEventsLogger;
import com.google.common.collect.Lists;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.velvavex.android.R;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.util.InjectUtil;
import com.velvavex.android.view.ZoomOutPageTransformer;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class SlideshowActivity extends SherlockFragmentActivity {
  @InjectView(R.id.go)
  Button go;
  
  @InjectView(R.id.skip)
  View skip;
  
  @InjectView(R.id.indicator)
  CirclePageIndicator indicator;
  
  @InjectView(R.id.bottom_bar)
  View bottomBar;
  
  @InjectView(R.id.pager)
  ViewPager pager;
  
  @Inject
  MixpanelAPI mixpanel;
  
  @Inject
  Prefs_ prefs;
  
  /**
   * Package-visible so that SlideshowPageListener can read the page count.
   */
  FragmentCollectionPagerAdapter adapter;
  
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Dependency injection fills mixpanel and prefs, which the click handlers need.
    InjectUtil.inject(this);
    this.setContentView(R.layout.activity_slideshow);
    // View injection has to follow setContentView, because the views must already exist.
    Views.inject(this);
    View.OnClickListener _function = new View.OnClickListener() {
      public void onClick(final View it) {
        SlideshowActivity.this.mixpanel.track("App_Register_Tutorial_Skip", null);
        SlideshowActivity.this.finishTutorial();
      }
    };
    this.skip.setOnClickListener(_function);
    View.OnClickListener _function_1 = new View.OnClickListener() {
      public void onClick(final View it) {
        SlideshowActivity.this.mixpanel.track("App_Register_Tutorial_GetPrimping", null);
        SlideshowActivity.this.finishTutorial();
      }
    };
    this.go.setOnClickListener(_function_1);
    FragmentManager _supportFragmentManager = this.getSupportFragmentManager();
    FragmentCollectionPagerAdapter _fragmentCollectionPagerAdapter = new FragmentCollectionPagerAdapter(_supportFragmentManager);
    this.adapter = _fragmentCollectionPagerAdapter;
    final Procedures.Procedure1<Integer> _function_2 = new Procedures.Procedure1<Integer>() {
      public void apply(final Integer it) {
        final SlideFragment fragment = SlideFragment.forDrawable((it).intValue());
        SlideshowActivity.this.adapter.add(fragment);
      }
    };
    // The list order is the page order; with four drawables, the last page index is 3.
    List<Integer> _unmodifiableList = Collections.<Integer>unmodifiableList(Lists.<Integer>newArrayList(Integer.valueOf(R.drawable.tutorial_1), Integer.valueOf(R.drawable.tutorial_2), Integer.valueOf(R.drawable.tutorial_3), Integer.valueOf(R.drawable.tutorial_4)));
    IterableExtensions.<Integer>forEach(_unmodifiableList, _function_2);
    this.pager.setAdapter(this.adapter);
    ZoomOutPageTransformer _zoomOutPageTransformer = new ZoomOutPageTransformer();
    // The true argument draws pages in reverse order while the zoom-out transformer animates them.
    this.pager.setPageTransformer(true, _zoomOutPageTransformer);
    this.indicator.setViewPager(this.pager);
    SlideshowPageListener _slideshowPageListener = new SlideshowPageListener(this);
    // The listener goes on the indicator rather than the pager: setViewPager makes the indicator
    // the pager's listener, and the indicator forwards page events onward.
    this.indicator.setOnPageChangeListener(_slideshowPageListener);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Reports an app activation to Facebook app events on every resume.
    AppEventsLogger.activateApp(this.getApplicationContext(), "YOUR_FACEBOOK_APP_ID");
  }
  
  @Override
  public void onBackPressed() {
    // On the first page, Back leaves the activity; otherwise it moves one page back, for example
    // from page 2 to page 1.
    boolean _xifexpression = false;
    int _currentItem = this.pager.getCurrentItem();
    boolean _equals = (_currentItem == 0);
    if (_equals) {
      _xifexpression = true;
    } else {
      _xifexpression = false;
    }
    if (_xifexpression) {
      super.onBackPressed();
    } else {
      int _currentItem_1 = this.pager.getCurrentItem();
      int _minus = (_currentItem_1 - 1);
      this.pager.setCurrentItem(_minus);
    }
  }
  
  public void finishTutorial() {
    // Written first, so the next sign-in goes straight to MainActivity whichever way this exits.
    this.prefs.hasShownTutorialSlideshow().put(true);
    boolean showMainActivity = false;
    boolean _xifexpression = false;
    // A launch without extras counts as not coming from settings.
    Bundle _extras = this.getIntent().getExtras();
    boolean _tripleNotEquals = (_extras != null);
    if (_tripleNotEquals) {
      boolean _boolean = _extras.getBoolean("fromSettings");
      _xifexpression = _boolean;
    } else {
      _xifexpression = false;
    }
    final boolean fromSettings = _xifexpression;
    if ((!fromSettings)) {
      showMainActivity = true;
    }
    // When opened from settings, finishing simply returns to the caller.
    if (showMainActivity) {
      Intent _flags = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.startActivity(_flags);
    }
    this.finish();
  }
}

/*
 * Binds a PerksFragment's views to its fields and unbinds them. inject looks up seven ids in
 * source through the given finder and stores each result, cast to the field's widget type. reset
 * sets the same seven fields back to null, so the fragment keeps no views once its view is torn
 * down.
 */
package com.velvavex.android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Views;

import com.velvavex.android.R;
import com.velvavex.android.view.PrSlidingDrawer;

public class PerksFragment$$ViewInjector {
  /**
   * If the layout holds a view of another type under one of these ids, the cast throws
   * ClassCastException. perksComingToYourCityContainer is typed as a plain View, so it needs no
   * cast.
   */
  public static void inject(Views.Finder finder, final com.velvavex.android.fragment.PerksFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.perks_coming_to_your_city);
    target.perksComingToYourCityContainer = view;
    
    view = finder.findById(source, R.id.sliding_drawer);
    target.slidingDrawer = (PrSlidingDrawer) view;
    
    view = finder.findById(source, R.id.map_fragment_container);
    target.mapContainer = (FrameLayout) view;
    
    view = finder.findById(source, R.id.container);
    target.container = (RelativeLayout) view;
    
    view = finder.findById(source, R.id.drawer_handle);
    target.slidingDrawerHandle = (TextView) view;
    
    view = finder.findById(source, R.id.submit_city);
    target.submitCityButton = (Button) view;
    
    view = finder.findById(source, R.id.perks_list);
    target.perksList = (ListView) view;
    
  }
  
  /**
   * Until inject runs again, every field reads null, and any code using these fields must tolerate
   * that.
   */
  public static void reset(com.velvavex.android.fragment.PerksFragment target) {
    target.perksComingToYourCityContainer = null;
    target.slidingDrawer = null;
    target.mapContainer = null;
    target.container = null;
    target.slidingDrawerHandle = null;
    target.submitCityButton = null;
    target.perksList = null;
    
  }
  
}

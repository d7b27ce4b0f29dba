/*
 * Binds the three button fields of PerkFragment to the views with ids save, redeem and go_to_site
 * found in the given source. reset sets the same fields back to null so the fragment stops holding
 * those views.
 */
package com.velvavex.android.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Views;

import com.velvavex.android.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("all")
public class PerkFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final com.velvavex.android.fragment.PerkFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.save);
    target.saveButton = (Button) view;
    view = finder.findById(source, R.id.redeem);
    target.redeemButton = (Button) view;
    view = finder.findById(source, R.id.go_to_site);
    target.goToSiteButton = (Button) view;
  }
  
  public static void reset(PerkFragment target) {
    target.saveButton = null;
    target.redeemButton = null;
    target.goToSiteButton = null;
  }
}

/*
 * Fills and clears the thirteen Button fields of SideMenuFragment from a view tree: inject looks
 * up each id through the Butter Knife finder and casts the result, and reset sets the same fields
 * back to null.
 */
package com.velvavex.android.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Views;

import com.velvavex.android.R;

public class SideMenuFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final com.velvavex.android.fragment.SideMenuFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.people_followers);
    target.followersButton = (Button) view;
    view = finder.findById(source, R.id.settings);
    target.settingsButton = (Button) view;
    view = finder.findById(source, R.id.people_invite);
    target.inviteButton = (Button) view;
    view = finder.findById(source, R.id.scan_barcode);
    target.scanBarcodeButton = (Button) view;
    view = finder.findById(source, R.id.popular_featured);
    target.featuredButton = (Button) view;
    view = finder.findById(source, R.id.people_find);
    target.findButton = (Button) view;
    view = finder.findById(source, R.id.popular_alltime);
    target.allTimeButton = (Button) view;
    view = finder.findById(source, R.id.people_profile);
    target.profileButton = (Button) view;
    view = finder.findById(source, R.id.browse);
    target.browseProductsButton = (Button) view;
    view = finder.findById(source, R.id.perks_online);
    target.onlinePerksButton = (Button) view;
    view = finder.findById(source, R.id.sign_out);
    target.signOutButton = (Button) view;
    view = finder.findById(source, R.id.perks_instore);
    target.instorePerksButton = (Button) view;
    view = finder.findById(source, R.id.popular_looks);
    target.looksButton = (Button) view;
  }

  /**
   * Reached from onDestroyView through Views.reset, so the fragment stops holding buttons of a
   * view hierarchy that is being torn down.
   */
  public static void reset(com.velvavex.android.fragment.SideMenuFragment target) {
    target.followersButton = null;
    target.settingsButton = null;
    target.inviteButton = null;
    target.scanBarcodeButton = null;
    target.featuredButton = null;
    target.findButton = null;
    target.allTimeButton = null;
    target.profileButton = null;
    target.browseProductsButton = null;
    target.onlinePerksButton = null;
    target.signOutButton = null;
    target.instorePerksButton = null;
    target.looksButton = null;
  }
}

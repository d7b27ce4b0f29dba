/*
 * Shows the navigation side menu and turns each button press into an event on the Otto bus. Most
 * buttons post a TopLevelNavigationEvent naming the fragment class to show, which
 * TopLevelNavigationControllerFragment receives and swaps into the activity's content area; sign
 * out posts a SignOutRequestEvent instead. The barcode button starts a scan, and onActivityResult
 * turns a non-empty scan result into a product navigation event. Button fields are filled by
 * Butter Knife in onCreateView and cleared in onDestroyView, and a menu-closed event clears the
 * embedded search box and resets the scroll position.
 */
package com.velvavex.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.InjectView;
import butterknife.Views;

import com.google.common.base.Objects;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.velvavex.android.R;
import com.velvavex.android.activity.MainActivity;
import com.velvavex.android.bus.SideMenuClosedEvent;
import com.velvavex.android.bus.SignOutRequestEvent;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.util.BarcodeScanUtil;
import com.velvavex.android.util.InjectUtil;
import com.velvavex.android.util.PrefsExtension;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Navigational side menu fragment
 */
@SuppressWarnings("all")
public class SideMenuFragment extends BaseSherlockFragment {
  @Inject
  Prefs_ prefs;
  
  @InjectView(R.id.people_followers)
  Button followersButton;
  
  @InjectView(R.id.settings)
  Button settingsButton;
  
  @InjectView(R.id.people_invite)
  Button inviteButton;
  
  @InjectView(R.id.scan_barcode)
  Button scanBarcodeButton;
  
  @InjectView(R.id.popular_featured)
  Button featuredButton;
  
  @InjectView(R.id.people_find)
  Button findButton;
  
  @InjectView(R.id.popular_alltime)
  Button allTimeButton;
  
  @InjectView(R.id.people_profile)
  Button profileButton;
  
  @InjectView(R.id.browse)
  Button browseProductsButton;
  
  @InjectView(R.id.perks_online)
  Button onlinePerksButton;
  
  @InjectView(R.id.sign_out)
  Button signOutButton;
  
  @InjectView(R.id.perks_instore)
  Button instorePerksButton;
  
  @InjectView(R.id.popular_looks)
  Button looksButton;
  
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Done in onCreate, ahead of onCreateView, so whatever it injects is in place before any click
    // listener below can run; the profile listener reads prefs.
    InjectUtil.inject(this);
  }
  
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_side_menu, container, false);
    // Must come before the setOnClickListener calls below: until Views.inject runs the generated
    // injector, every Button field is null.
    Views.inject(this, view);
    View.OnClickListener _function = new View.OnClickListener() {
      @Override
      public void onClick(final View it) {
        // The cast assumes the host is MainActivity. The sliding menu switches to the content
        // before the scanner starts.
        Activity _activity = SideMenuFragment.this.getActivity();
        MainActivity _mainActivity = ((MainActivity) _activity);
        _mainActivity.getSlidingMenu().showContent();
        SideMenuFragment.this.h().getMixpanel().track("Search_BarcodeScanner", null);
        SideMenuFragment.this.h().getMixpanel().track("ProductFinderViewController_ScanProduct", null);
        // onActivityResult below is where IntentIntegrator parses a scan result delivered to this
        // fragment.
        BarcodeScanUtil.initiateScan(SideMenuFragment.this);
      }
    };
    this.scanBarcodeButton.setOnClickListener(_function);
    View.OnClickListener _function_1 = new View.OnClickListener() {
      @Override
      public void onClick(final View it) {
        SideMenuFragment.this.h().getMixpanel().track("ProductFinderViewController_Browse", null);
        Bus _bus = SideMenuFragment.this.getBus();
        // Uses the browse fragment's own factory rather than the plain constructor, so that
        // fragment decides how the null and false arguments shape its event.
        TopLevelNavigationEvent _viaTopLevelNavigationEvent = CategoryListFragment.viaTopLevelNavigationEvent(null, false);
        _bus.post(_viaTopLevelNavigationEvent);
      }
    };
    this.browseProductsButton.setOnClickListener(_function_1);
    View.OnClickListener _function_2 = new View.OnClickListener() {
      @Override
      public void onClick(final View it) {
        Bus _bus = SideMenuFragment.this.getBus();
        // Events built with the constructor carry a null arguments bundle, which the controller
        // hands to setArguments as it is.
        TopLevelNavigationEvent _topLevelNavigationEvent = 
          new TopLevelNavigationEvent(PopularFeedFragment.class, null);
        _bus.post(_topLevelNavigationEvent);
      }
    };
    this.featuredButton.setOnClickListener(_function_2);
    View.OnClickListener _function_3 = new View.OnClickListener() {
      @Override
      public void onClick(final View it) {
        SideMenuFragment.this.h().getMixpanel().track("Popular_BottomNavigation", null);
        Bus _bus = SideMenuFragment.this.getBus();
        TopLevelNavigationEvent _topLevelNavigationEvent = 
          new TopLevelNavigationEvent(PopularCategoryListFragment.class, null);
        _bus.post(_topLevelNavigationEvent);
      }
    };
    this.allTimeButton.setOnClickListener(_function_3);
    View.OnClickListener _function_4 = new View.OnClickListener() {
      @Override
      public void onClick(final View it) {
        Bus _bus = SideMenuFragment.this.getBus();
        TopLevelNavigationEvent _viaTopLevelNavigation = LookLandingFragment.viaTopLevelNavigation("", false);
        _bus.post(_viaTopLevelNavigation);
      }
    };
    this.looksButton.setOnClickListener(_function_4);
    View.OnClickListener _function_5 = new View.OnClickListener() {
      @Override
      public void onClick(final View it) {
        Bus _bus = SideMenuFragment.this.getBus();
        TopLevelNavigationEvent _viaTopLevelNavigationEvent = OnlinePerksFragment.viaTopLevelNavigationEvent(null);
        _bus.post(_viaTopLevelNavigationEvent);
      }
    };
    this.onlinePerksButton.setOnClickListener(_function_5);
    View.OnClickListener _function_6 = new View.OnClickListener() {
      @Override
      public void onClick(final View it) {
        Bus _bus = SideMenuFragment.this.getBus();
        TopLevelNavigationEvent _topLevelNavigationEvent = 
          new TopLevelNavigationEvent(PerksFragment.class, null);
        _bus.post(_topLevelNavigationEvent);
      }
    };
    this.instorePerksButton.setOnClickListener(_function_6);
    View.OnClickListener _function_7 = new View.OnClickListener() {
      @Override
      public void onClick(final View it) {
        Bus _bus = SideMenuFragment.this.getBus();
        TopLevelNavigationEvent _topLevelNavigationEvent = 
          new TopLevelNavigationEvent(FollowersFollowingFragment.class, null);
        _bus.post(_topLevelNavigationEvent);
      }
    };
    this.followersButton.setOnClickListener(_function_7);
    View.OnClickListener _function_8 = new View.OnClickListener() {
      @Override
      public void onClick(final View it) {
        SideMenuFragment.this.h().getMixpanel().track("People_BottomNavigation", null);
        Bus _bus = SideMenuFragment.this.getBus();
        TopLevelNavigationEvent _topLevelNavigationEvent = 
          new TopLevelNavigationEvent(FindPeopleFragment.class, null);
        _bus.post(_topLevelNavigationEvent);
      }
    };
    this.findButton.setOnClickListener(_function_8);
    View.OnClickListener _function_9 = new View.OnClickListener() {
      @Override
      public void onClick(final View it) {
        Bus _bus = SideMenuFragment.this.getBus();
        TopLevelNavigationEvent _topLevelNavigationEvent = 
          new TopLevelNavigationEvent(InviteFragment.class, null);
        _bus.post(_topLevelNavigationEvent);
      }
    };
    this.inviteButton.setOnClickListener(_function_9);
    View.OnClickListener _function_10 = new View.OnClickListener() {
      @Override
      public void onClick(final View it) {
        SideMenuFragment.this.h().getMixpanel().track("Profile_BottomNavigation", null);
        Bus _bus = SideMenuFragment.this.getBus();
        TopLevelNavigationEvent _viaTopLevelNavigation = 
          ProfileFragment.viaTopLevelNavigation(PrefsExtension.userIdValue(SideMenuFragment.this.prefs));
        _bus.post(_viaTopLevelNavigation);
      }
    };
    this.profileButton.setOnClickListener(_function_10);
    View.OnClickListener _function_11 = new View.OnClickListener() {
      @Override
      public void onClick(final View it) {
        Bus _bus = SideMenuFragment.this.getBus();
        TopLevelNavigationEvent _topLevelNavigationEvent = 
          new TopLevelNavigationEvent(SettingsFragment.class, null);
        _bus.post(_topLevelNavigationEvent);
      }
    };
    this.settingsButton.setOnClickListener(_function_11);
    View.OnClickListener _function_12 = new View.OnClickListener() {
      @Override
      public void onClick(final View it) {
        Bus _bus = SideMenuFragment.this.getBus();
        SignOutRequestEvent _signOutRequestEvent = new SignOutRequestEvent();
        // Sign out does no navigation here; it only posts the request for whichever subscriber
        // handles it.
        _bus.post(_signOutRequestEvent);
      }
    };
    this.signOutButton.setOnClickListener(_function_12);
    return view;
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the Butter Knife fields through the generated reset once the view is gone, while the
    // fragment object itself may live on.
    Views.reset(this);
  }
  
  @Subscribe
  public void onSideMenuClosed(final SideMenuClosedEvent event) {
    // Reacts to the menu being closed: the search box fragment nested in the menu layout is found
    // by its id and its search cleared, then the menu view is scrolled back to the top so the next
    // opening starts at the top.
    FragmentManager _fragmentManager = this.getFragmentManager();
    Fragment _findFragmentById = _fragmentManager.findFragmentById(R.id.side_menu_product_search_box_fragment);
    final ProductSearchBoxFragment searchBoxFragment = ((ProductSearchBoxFragment) _findFragmentById);
    searchBoxFragment.clearSearch();
    final View fragmentView = this.getView();
    // getView is null when the fragment has no view, for instance after onDestroyView, so the
    // scroll reset is skipped then.
    if ((fragmentView != null)) {
      fragmentView.setScrollY(0);
    }
  }
  
  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // parseActivityResult returns null for request codes that are not the scanner's, which the
    // first check filters out.
    final IntentResult zxResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
    // The chained flags compute zxResult != null && contents != null && !contents.isEmpty(),
    // calling getContents only once zxResult is known to be non-null and isEmpty only once
    // contents is non-null.
    boolean _notEquals = (!Objects.equal(zxResult, null));
    boolean _and = false;
    if (!_notEquals) {
      _and = false;
    } else {
      String _contents = zxResult.getContents();
      boolean _notEquals_1 = (!Objects.equal(_contents, null));
      _and = _notEquals_1;
    }
    boolean _and_1 = false;
    if (!_and) {
      _and_1 = false;
    } else {
      String _contents_1 = zxResult.getContents();
      boolean _isEmpty = _contents_1.isEmpty();
      boolean _not = (!_isEmpty);
      _and_1 = _not;
    }
    // Example: a scan yielding the text "12345" passes all three checks, while a null result, null
    // contents or "" posts nothing.
    if (_and_1) {
      PrApp _app = this.getApp();
      // The post is wrapped in a Runnable and handed to the app's runOnUiThread; the scanned
      // contents go to the product fragment's UPC factory with the same "BAG" value the tip list
      // passes for product navigation.
      Runnable _function = new Runnable() {
        @Override
        public void run() {
          Bus _bus = SideMenuFragment.this.getBus();
          String _contents = zxResult.getContents();
          TopLevelNavigationEvent _viaTopLevelNavigationEventForUpc = 
            ProductFragment.viaTopLevelNavigationEventForUpc(_contents, "BAG");
          _bus.post(_viaTopLevelNavigationEventForUpc);
        }
      };
      _app.runOnUiThread(_function);
    }
  }
}

/*
 * Top-level looks screen: a tab pager of two web-view look lists plus a menu action that starts
 * creating a new look. The profile_mode argument picks the pair of tabs, Popular and Recent for
 * the general feed or Favorite and My Looks for a profile, all built from the same
 * post_looks_url_fragment. The adapter and its pages are created once in onCreate, while pager,
 * tab indicator and the sliding-menu controller are rebuilt with each view and released in
 * onDestroyView. CreateLookHelper runs the add-look flow and receives this fragment's saved state,
 * saved-state writes and activity results so that flow survives recreation and result delivery.
 */
package com.velvavex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.calretra.util.FragmentCollectionPagerAdapter;
import com.calretra.util.ViewPagerSlidingMenuController;
import com.velvavex.android.R;
import com.velvavex.android.activity.MainActivity;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.util.CreateLookHelper;
import com.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.TabPageIndicator;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class LookLandingFragment extends BaseSherlockFragment {
  private FragmentCollectionPagerAdapter adapter;

  private ViewPager pager;

  private TabPageIndicator indicator;

  private ViewPagerSlidingMenuController pagerMenuController;

  @Inject
  protected Prefs_ prefs;

  @Inject
  CreateLookHelper createLookHelper;

  /**
   * The double-arrow operator applies the block to the new Bundle and returns that Bundle, so the
   * event carries both arguments onCreate reads.
   */
  public static TopLevelNavigationEvent viaTopLevelNavigation(final String postLooksUrlFragment, final boolean profileMode) {
    Class<LookLandingFragment> _class = LookLandingFragment.class;
    Bundle _doubleArrow = ObjectExtensions.<Bundle>operator_doubleArrow(
      new Bundle(), 
      new Procedures.Procedure1<Bundle>() {
        public void apply(final Bundle it) {
          it.putString("post_looks_url_fragment", postLooksUrlFragment);
          it.putBoolean("profile_mode", profileMode);
        }
      });
    TopLevelNavigationEvent _topLevelNavigationEvent = new TopLevelNavigationEvent(_class, _doubleArrow);
    return _topLevelNavigationEvent;
  }

  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The helper is initialised first with this fragment and any saved state, matching the
    // onSaveInstanceState forwarding below.
    this.createLookHelper.init(this, savedInstanceState);
    this.setHasOptionsMenu(true);
    BaseFragmentHelper _baseFragmentHelper = this.getBaseFragmentHelper();
    _baseFragmentHelper.setHasRefreshMenuItem(true);
    String _string = this.getArguments().getString("post_looks_url_fragment");
    final String postLooksUrlFragment = _string;
    // Pages are nested fragments, so they are managed by the child fragment manager; the adapter
    // is built here, not in onCreateView, so it outlives view recreation.
    FragmentManager _childFragmentManager = this.getChildFragmentManager();
    FragmentCollectionPagerAdapter _fragmentCollectionPagerAdapter = new FragmentCollectionPagerAdapter(_childFragmentManager);
    this.adapter = _fragmentCollectionPagerAdapter;
    // Adding order sets tab order: the general feed shows Popular then Recent, the profile
    // Favorite then My Looks. Each page's title comes from "view_pager_indicator_title".
    boolean _not = (!this.getArguments().getBoolean("profile_mode"));
    if (_not) {
      BaseFragmentHelper _h = this.h();
      _h.getMixpanel().track("Popular_LooksFeed", null);
      LookWebViewFragment _lookWebViewFragment = new LookWebViewFragment();
      Bundle _bundle = LookWebViewFragment.bundle(postLooksUrlFragment, "favorites_count", "");
      _bundle.putString("view_pager_indicator_title", "Popular");
      _lookWebViewFragment.setArguments(_bundle);
      final LookWebViewFragment popularLooksFragment = _lookWebViewFragment;
      LookWebViewFragment _lookWebViewFragment_1 = new LookWebViewFragment();
      // Same URL fragment as Popular but ordered by "created_at" instead of "favorites_count".
      Bundle _bundle_1 = LookWebViewFragment.bundle(postLooksUrlFragment, "created_at", "");
      _bundle_1.putString("view_pager_indicator_title", "Recent");
      _lookWebViewFragment_1.setArguments(_bundle_1);
      final LookWebViewFragment recentLooksFragment = _lookWebViewFragment_1;
      this.adapter.add(popularLooksFragment);
      this.adapter.add(recentLooksFragment);
    } else {
      LookWebViewFragment _lookWebViewFragment_2 = new LookWebViewFragment();
      // Both profile tabs order by "favorites_count" and differ only in the third value, "likes"
      // or "owns".
      Bundle _bundle_2 = LookWebViewFragment.bundle(postLooksUrlFragment, "favorites_count", "likes");
      _bundle_2.putString("view_pager_indicator_title", "Favorite");
      _lookWebViewFragment_2.setArguments(_bundle_2);
      final LookWebViewFragment favoritesLooksFragment = _lookWebViewFragment_2;
      LookWebViewFragment _lookWebViewFragment_3 = new LookWebViewFragment();
      Bundle _bundle_3 = LookWebViewFragment.bundle(postLooksUrlFragment, "favorites_count", "owns");
      _bundle_3.putString("view_pager_indicator_title", "My Looks");
      _lookWebViewFragment_3.setArguments(_bundle_3);
      final LookWebViewFragment userOwnedLooksFragment = _lookWebViewFragment_3;
      this.adapter.add(favoritesLooksFragment);
      this.adapter.add(userOwnedLooksFragment);
    }
  }

  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    this.createLookHelper.onSaveInstanceState(outState);
  }

  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View _inflate = inflater.inflate(R.layout.fragment_tab_pager_indicator, container, false);
    return _inflate;
  }

  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    View _findViewById = view.findViewById(R.id.view_pager);
    this.pager = ((ViewPager) _findViewById);
    this.pager.setAdapter(this.adapter);
    View _findViewById_1 = view.findViewById(R.id.tab_page_indicator);
    this.indicator = ((TabPageIndicator) _findViewById_1);
    this.indicator.setViewPager(this.pager);
    FragmentActivity _activity = this.getActivity();
    // The hosting activity must be MainActivity, since its sliding menu is passed to the pager
    // controller.
    MainActivity activity = ((MainActivity) _activity);
    SlidingMenu _slidingMenu = activity.getSlidingMenu();
    this.pagerMenuController = new ViewPagerSlidingMenuController(this.pager, this.indicator, _slidingMenu);
  }

  /**
   * The adapter is kept so the same pages come back when the view is recreated.
   */
  public void onDestroyView() {
    super.onDestroyView();
    this.pager = null;
    this.pagerMenuController = null;
    this.indicator = null;
  }

  /**
   * The controller is forwarded resume and pause; it exists here because onViewCreated runs before
   * onResume.
   */
  public void onResume() {
    super.onResume();
    this.pagerMenuController.onResume();
  }

  public void onPause() {
    super.onPause();
    this.pagerMenuController.onPause();
  }

  public void onCreateOptionsMenu2(final Menu menuObj, final MenuInflater inflater) {
    inflater.inflate(R.menu.fragment_look_list, menuObj);
  }

  /**
   * Returns true when the superclass handled the item or it was add_look, false for any other
   * item, for example an unknown id left unhandled by super yields false.
   */
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean _xblockexpression = true;
    {
      boolean _onOptionsItemSelected = super.onOptionsItemSelected(item);
      boolean _not = (!_onOptionsItemSelected);
      if (_not) {
        int _itemId = item.getItemId();
        switch (_itemId) {
          case R.id.add_look:
            // The analytics event names which screen the add-look action came from; the create
            // flow itself is the same.
            boolean _boolean = this.getArguments().getBoolean("profile_mode");
            if (_boolean) {
              BaseFragmentHelper _h = this.h();
              _h.getMixpanel().track("Profile_MyLooks_AddLook(Camera)", null);
            } else {
              BaseFragmentHelper _h_1 = this.h();
              _h_1.getMixpanel().track("LooksFeed_AddLook(Camera)", null);
            }
            this.createLookHelper.beginCreateLook(null);
            break;
          default:
            _xblockexpression = false;
            break;
        }
      }
    }
    return _xblockexpression;
  }

  /**
   * Results are forwarded so CreateLookHelper can finish a create-look flow started from this
   * fragment.
   */
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    this.createLookHelper.onActivityResult(requestCode, resultCode, data);
  }
}

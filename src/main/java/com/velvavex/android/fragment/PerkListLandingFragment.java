/*
 * Hosts two PerkListFragment tabs, Redeemed and Saved, for one user in a ViewPager with a tab
 * indicator. onCreate builds the child fragments and their pager adapter once, so they outlive a
 * rebuilt view. onViewCreated attaches the adapter and indicator to the new views and creates a
 * controller that ties the pager to the host activity's sliding menu. onResume and onPause forward
 * to that controller, and onDestroyView drops the view references.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calretra.util.FragmentCollectionPagerAdapter;
import com.calretra.util.ViewPagerSlidingMenuController;
import com.velvavex.android.R;
import com.velvavex.android.activity.MainActivity;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.Prefs_;
import com.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.TabPageIndicator;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class PerkListLandingFragment extends BaseSherlockFragment {
  @Inject
  Prefs_ prefs;
  
  private FragmentCollectionPagerAdapter adapter;
  
  private ViewPager pager;
  
  private ViewPagerSlidingMenuController pagerMenuController;
  
  private TabPageIndicator indicator;
  
  /**
   * Only the user id is needed; the landing page builds the arguments for both tabs from it.
   */
  public static TopLevelNavigationEvent viaTopLevelNavigation(final long userId) {
    Class<PerkListLandingFragment> _class = PerkListLandingFragment.class;
    Bundle _bundle = new Bundle();
    final Procedures.Procedure1<Bundle> _function = new Procedures.Procedure1<Bundle>() {
      public void apply(final Bundle it) {
        it.putLong("user_id", userId);
      }
    };
    Bundle _doubleArrow = ObjectExtensions.<Bundle>operator_doubleArrow(_bundle, _function);
    TopLevelNavigationEvent _topLevelNavigationEvent = new TopLevelNavigationEvent(_class, _doubleArrow);
    return _topLevelNavigationEvent;
  }
  
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The pages are nested inside this fragment, so they are managed by the child fragment
    // manager.
    FragmentManager _childFragmentManager = this.getChildFragmentManager();
    FragmentCollectionPagerAdapter _fragmentCollectionPagerAdapter = new FragmentCollectionPagerAdapter(_childFragmentManager);
    this.adapter = _fragmentCollectionPagerAdapter;
    final Bundle _arguments = this.getArguments();
    long userId = _arguments.getLong("user_id");
    PerkListFragment _perkListFragment = new PerkListFragment();
    final PerkListFragment redeemedFragment = _perkListFragment;
    // The type "redeemed" picks the server list, and the title feeds the tab label and that list's
    // empty-list message.
    Bundle _bundle = PerkListFragment.bundle(userId, "redeemed");
    final Procedures.Procedure1<Bundle> _function = new Procedures.Procedure1<Bundle>() {
      public void apply(final Bundle it) {
        it.putString("view_pager_indicator_title", "Redeemed");
      }
    };
    Bundle _doubleArrow = ObjectExtensions.<Bundle>operator_doubleArrow(_bundle, _function);
    redeemedFragment.setArguments(_doubleArrow);
    PerkListFragment _perkListFragment_1 = new PerkListFragment();
    final PerkListFragment savedFragment = _perkListFragment_1;
    Bundle _bundle_1 = PerkListFragment.bundle(userId, "saved");
    final Procedures.Procedure1<Bundle> _function_1 = new Procedures.Procedure1<Bundle>() {
      public void apply(final Bundle it) {
        it.putString("view_pager_indicator_title", "Saved");
      }
    };
    Bundle _doubleArrow_1 = ObjectExtensions.<Bundle>operator_doubleArrow(_bundle_1, _function_1);
    savedFragment.setArguments(_doubleArrow_1);
    // The order of the add calls sets the tab order: Redeemed first, then Saved.
    this.adapter.add(redeemedFragment);
    this.adapter.add(savedFragment);
  }
  
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // attachToRoot is false because the fragment machinery adds the returned view to its
    // container.
    View _inflate = inflater.inflate(
      R.layout.fragment_tab_pager_indicator, container, false);
    return _inflate;
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The adapter is kept so that a rebuilt view can reuse the same pages; only the objects tied
    // to the old view are released.
    this.pager = null;
    this.pagerMenuController = null;
    this.indicator = null;
  }
  
  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    View _findViewById = view.findViewById(R.id.view_pager);
    ViewPager _pager = this.pager = ((ViewPager) _findViewById);
    _pager.setAdapter(this.adapter);
    View _findViewById_1 = view.findViewById(R.id.tab_page_indicator);
    TabPageIndicator _indicator = this.indicator = ((TabPageIndicator) _findViewById_1);
    _indicator.setViewPager(this.pager);
    // The host must be a MainActivity, otherwise this cast throws ClassCastException.
    MainActivity _mainActivity = (MainActivity) this.getActivity();
    SlidingMenu _slidingMenu = _mainActivity.getSlidingMenu();
    ViewPagerSlidingMenuController _viewPagerSlidingMenuController = new ViewPagerSlidingMenuController(this.pager, this.indicator, _slidingMenu);
    this.pagerMenuController = _viewPagerSlidingMenuController;
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Relies on onViewCreated having created the controller, since onResume runs only after the
    // view exists.
    this.pagerMenuController.onResume();
  }
  
  @Override
  public void onPause() {
    super.onPause();
    this.pagerMenuController.onPause();
  }
}

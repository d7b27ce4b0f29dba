/*
 * Shows two tabbed pages: the signed-in user's followers and the users they follow. The page
 * fragments and their adapter are built once in onCreate and outlive the view. onViewCreated wires
 * the pager, tab indicator and sliding-menu controller, onDestroyView drops those view references,
 * and onResume and onPause forward to the controller.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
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

public class FollowersFollowingFragment extends BaseSherlockFragment {

	private FragmentCollectionPagerAdapter adapter;
	private ViewPager pager;
	private ViewPagerSlidingMenuController pagerMenuController;
	
	private TabPageIndicator indicator;

	/**
	 * Builds a navigation event with an empty bundle.
	 */
	public static TopLevelNavigationEvent viaTopLevelNavigation() {
		// operator_doubleArrow runs the procedure on the bundle and returns that same bundle, so
		// the no-op procedure leaves it as created.
		return new TopLevelNavigationEvent(FollowersFollowingFragment.class,
				ObjectExtensions.operator_doubleArrow(new Bundle(),
						new Procedures.Procedure1<Bundle>() {

							@Override
							public void apply(final Bundle it) {
							}
						}));
	}

	@Inject
	Prefs_ prefs;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The child fragment manager keeps the two pages nested under this fragment.
		adapter = new FragmentCollectionPagerAdapter(getChildFragmentManager());

		// The id is stored as a string; Long.parseLong throws NumberFormatException if it isn't a
		// decimal number.
		final long userId = Long.parseLong(prefs.userId().get());

		final FollowableUserListFragment followersFragment = new FollowableUserListFragment();
		// Both pages get the same user id and differ only in the boolean passed to bundle and in
		// their tab title.
		followersFragment
				.setArguments(ObjectExtensions.operator_doubleArrow(
						FollowableUserListFragment.bundle(userId, true),
						new Procedures.Procedure1<Bundle>() {

							@Override
							public void apply(final Bundle it) {
								it.putString(
										"view_pager_indicator_title",
										"Followers");
							}
						}));

		final FollowableUserListFragment followingFragment = new FollowableUserListFragment();
		followingFragment
				.setArguments(ObjectExtensions.operator_doubleArrow(
						FollowableUserListFragment.bundle(userId, false),
						new Procedures.Procedure1<Bundle>() {

							@Override
							public void apply(final Bundle it) {
								it.putString(
										"view_pager_indicator_title",
										"Following");
							}
						}));

		// Add order fixes tab order: Followers at position 0, Following at 1.
		adapter.add(followersFragment);
		adapter.add(followingFragment);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_tab_pager_indicator,
				container, false);

	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		// These views go with the view hierarchy while the fragment and adapter may live on, so
		// they are cleared here and rebuilt in onViewCreated.
		pager = null;
		pagerMenuController = null;
		indicator = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		pager = (ViewPager) view.findViewById(R.id.view_pager);
		pager.setAdapter(adapter);
		
		indicator = (TabPageIndicator) view.findViewById(R.id.tab_page_indicator);
		indicator.setViewPager(pager);
		
		// Assumes the host is MainActivity; any other activity fails this cast.
		SlidingMenu slidingMenu = ((MainActivity) getActivity()).getSlidingMenu();
		
		
		pagerMenuController = new ViewPagerSlidingMenuController(pager, indicator, slidingMenu);

	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		// Relies on onViewCreated having run first, since the controller is created there.
		pagerMenuController.onResume();
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		pagerMenuController.onPause();
	}
	
}

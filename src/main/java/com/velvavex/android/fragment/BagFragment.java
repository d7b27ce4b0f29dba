package com.velvavex.android.fragment;

import android.support.v4.app.Fragment;

import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.server.model.Bag;

import java.util.ArrayList;

/**
 * The products of one bag. With a target, such as a look being tagged, a tap hands the product to
 * the target; otherwise it opens the product.
 */
public class BagFragment extends BaseProductListFragment {

	public static TopLevelNavigationEvent viaTopLevelNavigation(final Bag bag, final Fragment target) {
		TopLevelNavigationEvent event = BaseProductListFragment.viaTopLevelNavigation(bag.products, null, null);
		event.setFragmentClass(BagFragment.class);
		event.setTargetFragment(target);
		return event;
	}
}

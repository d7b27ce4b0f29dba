package com.velvavex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.server.model.Bag;

import java.util.List;

import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * The products of one bag. With a target, such as a look being tagged, a tap hands the product to
 * the target; otherwise it opens the product.
 */
public class BagFragment extends BaseProductListFragment {

	public static TopLevelNavigationEvent viaTopLevelNavigation(final long userId, final Bag bag, final Fragment target) {
		// Starts from the product-list event, then switches the class and target. It also adds
		// user_id and bag_type, which onResume needs to find this bag again.
		TopLevelNavigationEvent event = BaseProductListFragment.viaTopLevelNavigation(bag.products, null, null);
		event.setFragmentClass(BagFragment.class);
		event.setTargetFragment(target);
		event.getFragmentArguments().putLong("user_id", userId);
		event.getFragmentArguments().putString("bag_type", bag.bag_type);
		return event;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		h().setDisplayedCacheTypes(CacheType.BAG);
	}

	/**
	 * A product was put in or taken out of a bag meanwhile: the bag is read again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (h().refreshDueToDisplayedCacheInvalidation()) {
			BagLandingFragment.loadBags(this, getArguments().getLong("user_id"), true, new Procedures.Procedure1<List<Bag>>() {
				@Override
				public void apply(List<Bag> bags) {
					for (Bag bag : bags) {
						// Bags are matched by type. Each match replaces the list, so the last bag
						// of that type wins.
						if (bag.bag_type.equals(getArguments().getString("bag_type"))) {
							updateList(bag.products);
						}
					}
				}
			});
		}
	}
}

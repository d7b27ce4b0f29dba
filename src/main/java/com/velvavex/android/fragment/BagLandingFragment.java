/*
 * Lists a user's bags as rows of name and product count, and opens a bag's products on tap. The
 * bags come from the navigation arguments when given; otherwise they are read from the user's
 * profile. Each call to show writes them back into the arguments. With a target fragment, this
 * screen puts itself between the bag and the target, forwards the picked product, and pops itself
 * off the back stack.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.server.dto.AnyProfileResponse;
import com.velvavex.android.server.model.Bag;
import com.velvavex.android.server.model.Product;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * A user's bags. Without the bags in hand they are read from the user's profile. A product picked
 * from a bag goes to the target, when there is one.
 */
public class BagLandingFragment extends BaseSherlockListFragment implements ProductSearchFragmentTarget {

	public static TopLevelNavigationEvent viaTopLevelNavigation(final long userId, final List<Bag> bags, final Fragment target, final String emptyMessage) {
		Bundle args = new Bundle();
		args.putLong("user_id", userId);
		// Without bags the key stays absent, and onViewCreated then loads the bags from the
		// profile.
		if (bags != null) {
			// putParcelableArrayList takes an ArrayList, so any other List is copied into one.
			args.putParcelableArrayList("bags", new ArrayList<Bag>(bags));
		}
		args.putString("emptyMessage", emptyMessage);
		return new TopLevelNavigationEvent(BagLandingFragment.class, args, target);
	}

	private ArrayAdapter<String> adapter;
	private List<Bag> bags;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		h().setDisplayedCacheTypes(CacheType.BAG);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		setListAdapter(adapter);
		setOnItemClickListenerExcludingHeaderViews(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions index the bags field as show last set it; without a target, null is
				// passed, so the bag opens its products normally.
				getBus().post(BagFragment.viaTopLevelNavigation(getArguments().getLong("user_id"), bags.get(position), getTargetFragment() == null ? null : BagLandingFragment.this));
			}
		});
		List<Bag> given = getArguments().<Bag>getParcelableArrayList("bags");
		if (given != null) {
			show(given);
		} else {
			load(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When another screen has invalidated the bag cache since this one was shown, the bags are
		// read again ignoring the cache.
		if (h().refreshDueToDisplayedCacheInvalidation()) {
			load(true);
		}
	}

	private void load(boolean ignoreCache) {
		loadBags(this, getArguments().getLong("user_id"), ignoreCache, new Procedures.Procedure1<List<Bag>>() {
			@Override
			public void apply(List<Bag> loaded) {
				show(loaded);
			}
		});
	}

	/**
	 * Reads a user's bags from their profile.
	 */
	static void loadBags(final BaseSherlockListFragment screen, final long userId, boolean ignoreCache, final Procedures.Procedure1<List<Bag>> then) {
		screen.h().executeRequest("bags", ignoreCache, null, new Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyProfileResponse>>() {
			@Override
			public DrSpringAndroidSpiceRequest<AnyProfileResponse> apply(String accessToken) {
				return screen.getRequests().profile(userId, accessToken);
			}
		}, null, new Procedures.Procedure1<AnyProfileResponse>() {
			@Override
			public void apply(AnyProfileResponse resp) {
				// A profile with no bags yields an empty list, so callers can iterate without a
				// null check.
				then.apply(resp.profile.bags == null ? new ArrayList<Bag>() : resp.profile.bags);
			}
		});
	}

	private void show(List<Bag> list) {
		bags = list;
		// kept for the next time the view is made, as the product lists keep theirs
		getArguments().putParcelableArrayList("bags", new ArrayList<Bag>(list));
		adapter.clear();
		int products = 0;
		for (Bag bag : list) {
			int count = bag.products == null ? 0 : bag.products.size();
			products += count;
			// The bag of type "product" is labelled My Bag; bags of 2 and 0 products give "My Bag
			// (2)" and "wish (0)", with a total of 2.
			adapter.add(("product".equals(bag.bag_type) ? "My Bag" : bag.bag_type) + " (" + count + ")");
		}
		String emptyMessage = getArguments().getString("emptyMessage");
		// The empty message shows only when every bag is empty or there are no bags, and only if a
		// message was passed.
		if (products == 0 && emptyMessage != null) {
			getCroutonController().showCrouton(emptyMessage);
		}
	}

	/**
	 * The bag has popped itself; this screen hands the product on and leaves too.
	 */
	@Override
	public void onProductSelected(Product p) {
		((ProductSearchFragmentTarget) getTargetFragment()).onProductSelected(p);
		getFragmentManager().popBackStack();
	}
}

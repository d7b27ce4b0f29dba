/*
 * Lists a user's reviews as text rows and opens the reviewed product on tap. The reviews field and
 * the adapter are filled from the same response in the same order. A row's position, with headers
 * excluded, therefore indexes the review behind it.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.server.dto.AnyReviewsResponse;
import com.velvavex.android.server.model.Review;
import com.velvavex.android.util.BundleBuilder;

import java.util.ArrayList;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * A user's reviews; a tap opens the reviewed product.
 */
public class ReviewListFragment extends BaseSherlockListFragment {

	public static TopLevelNavigationEvent userReviewsViaTopLevelNavigation(final long userId) {
		return new TopLevelNavigationEvent(ReviewListFragment.class, new BundleBuilder().putLong("user_id", userId).build());
	}

	private ArrayAdapter<String> adapter;
	/**
	 * Final and refilled in place, so the click listener always reads the current list.
	 */
	private final ArrayList<Review> reviews = new ArrayList<Review>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		h().setDisplayedCacheTypes(CacheType.REVIEW);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		setListAdapter(adapter);
		setOnItemClickListenerExcludingHeaderViews(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// "BAG" is the bag name the product screen later uses for its bag button.
				getBus().post(ProductFragment.viaTopLevelNavigationEvent(String.valueOf(reviews.get(position).product.id), "BAG"));
			}
		});
		// The reviews are read once each time the view is created, and a cached response is
		// allowed.
		h().executeRequest("reviews", false, null, new Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyReviewsResponse>>() {
			@Override
			public DrSpringAndroidSpiceRequest<AnyReviewsResponse> apply(String accessToken) {
				return getRequests().userReviews(getArguments().getLong("user_id"), accessToken);
			}
		}, null, new Procedures.Procedure1<AnyReviewsResponse>() {
			@Override
			public void apply(AnyReviewsResponse resp) {
				// Both lists are cleared before filling, so a repeated load does not append
				// duplicates.
				reviews.clear();
				reviews.addAll(resp.reviews);
				adapter.clear();
				for (Review r : resp.reviews) {
					// Each row reads as the product name, then the rating in parentheses, a colon
					// and the review text.
					adapter.add(r.product.name + " (" + r.rating + "): " + r.review);
				}
			}
		});
	}
}

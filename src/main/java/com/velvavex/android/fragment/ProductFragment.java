/*
 * Shows one product, read by the id in its arguments, and lets the user bag or unbag it, delete
 * their own reviews, write a review, browse alternatives and start a look. Loading fills the views
 * through show, which also stores the product the click listeners act on. Every change goes
 * through write, which sends the request and on success reloads ignoring the cache. onResume also
 * reloads when a displayed cache type has been invalidated elsewhere. Saved state and activity
 * results are forwarded to the look helper.
 */
package com.velvavex.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.core.Constants;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.server.dto.AnyProductIdResponse;
import com.velvavex.android.server.dto.VoidResponse;
import com.velvavex.android.server.model.Product;
import com.velvavex.android.server.model.Review;
import com.velvavex.android.util.BundleBuilder;
import com.velvavex.android.util.CreateLookHelper;
import com.velvavex.android.util.PrefsExtension;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * A product: its details, whether it is in the user's bag, its reviews and alternatives, and
 * "create a look" with it.
 */
public class ProductFragment extends BaseSherlockFragment {

	/**
	 * The bag name stays in the arguments, and toggleBag uses it as the bag to add to or remove
	 * from.
	 */
	public static TopLevelNavigationEvent viaTopLevelNavigationEvent(final String id, final String bag) {
		return new TopLevelNavigationEvent(ProductFragment.class, new BundleBuilder().putString("id", id).putString("bag", bag).build());
	}

	/**
	 * The server finds a product by its UPC where it is asked for one by id.
	 */
	public static TopLevelNavigationEvent viaTopLevelNavigationEventForUpc(final String upc, final String bag) {
		return viaTopLevelNavigationEvent(upc, bag);
	}

	@Inject
	Prefs_ prefs;

	@Inject
	CreateLookHelper createLookHelper;

	ImageView image;
	TextView title;
	TextView brandAndPrice;
	RatingBar rating;
	TextView reviewCount;
	TextView description;
	Button bagButton;
	Button addLookButton;
	LinearLayout reviews;
	Button writeReviewButton;
	Button alternativesButton;

	private Product product;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is handed the saved state here, and it writes to that state in
		// onSaveInstanceState.
		createLookHelper.init(this, savedInstanceState);
		// Product, bag and review types are watched, so a bag change or a review saved on another
		// screen makes onResume reload this product.
		h().setDisplayedCacheTypes(CacheType.PRODUCT, CacheType.BAG, CacheType.REVIEW);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_product, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		image = (ImageView) view.findViewById(R.id.image);
		title = (TextView) view.findViewById(R.id.product_title);
		brandAndPrice = (TextView) view.findViewById(R.id.text);
		rating = (RatingBar) view.findViewById(R.id.product_rating);
		reviewCount = (TextView) view.findViewById(R.id.product_review_count);
		description = (TextView) view.findViewById(R.id.description);
		bagButton = (Button) view.findViewById(R.id.bag_button);
		addLookButton = (Button) view.findViewById(R.id.add_look);
		reviews = (LinearLayout) view.findViewById(R.id.reviews);
		writeReviewButton = (Button) view.findViewById(R.id.edit);
		alternativesButton = (Button) view.findViewById(R.id.browse);
		// These listeners read the product field, which stays null until the first call to show.
		bagButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleBag();
			}
		});
		addLookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createLookHelper.beginCreateLook(product);
			}
		});
		writeReviewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// product.id is read at click time, not when the listener is set.
				getBus().post(ReviewEditFragment.viaTopLevelNavigation(product.id));
			}
		});
		alternativesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBus().post(AlternativeFragment.viaTopLevelNavigation(product));
			}
		});
		// The first load may come from the cache; onResume and onRefresh reload ignoring it.
		load(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (h().refreshDueToDisplayedCacheInvalidation()) {
			load(true);
		}
	}

	@Override
	public void onRefresh() {
		load(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		createLookHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		createLookHelper.onActivityResult(requestCode, resultCode, data);
	}

	private void load(boolean ignoreCache) {
		h().executeRequest("product", ignoreCache, null, new Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyProductIdResponse>>() {
			@Override
			public DrSpringAndroidSpiceRequest<AnyProductIdResponse> apply(String accessToken) {
				// The id argument may hold a UPC instead of a numeric id; it goes to the server as
				// given.
				return getRequests().product(getArguments().getString("id"), accessToken, Constants.CLIENT_ID);
			}
		}, null, new Procedures.Procedure1<AnyProductIdResponse>() {
			@Override
			public void apply(AnyProductIdResponse resp) {
				show(resp.product);
			}
		});
	}

	private boolean isInBag() {
		// Any bag listed on the product counts as being in the bag; null and empty both mean it is
		// not.
		return product.bags != null && !product.bags.isEmpty();
	}

	private void show(Product p) {
		product = p;
		title.setText(p.name);
		// A missing price leaves just the brand and a trailing space; brand B with price 12 reads
		// "B 12".
		brandAndPrice.setText(p.brand + " " + (p.retail_price == null ? "" : p.retail_price));
		rating.setRating(p.rating);
		reviewCount.setText(p.review_count + " reviews");
		// The long description is preferred, with the short one as the fallback.
		description.setText(p.long_desc != null ? p.long_desc : p.short_desc);
		// Picasso fetches the image asynchronously and sets it on the view when it arrives.
		PrApp.getPicasso().load(p.image_url).into(image);
		bagButton.setText(isInBag() ? "Remove from bag" : "Add to bag");
		// A product without alternatives shows "Alternatives (0)".
		alternativesButton.setText("Alternatives (" + (p.alternatives == null ? 0 : p.alternatives.size()) + ")");
		// the buttons, disabled in the layout, act once there is a product
		for (View button : new View[] { bagButton, addLookButton, writeReviewButton, alternativesButton }) {
			button.setEnabled(true);
		}
		// Rows from the previous show are removed first, so a reload does not duplicate reviews.
		reviews.removeAllViews();
		if (p.reviews != null) {
			final long me = PrefsExtension.userIdValue(prefs);
			for (final Review review : p.reviews) {
				TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.snippet_simple_text_list_row, reviews, false);
				// A review without a user shows an empty name before the rating and the text.
				row.setText((review.user != null ? review.user.name : "") + " (" + review.rating + "): " + review.review);
				// Only the signed-in user's own reviews get a click handler, and it asks before
				// deleting.
				if (review.user != null && review.user.id == me) {
					row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDeleteReview(review);
						}
					});
				}
				reviews.addView(row);
			}
		}
	}

	private void toggleBag() {
		// Add or remove is decided from the product as shown at the click, and the values are
		// captured so the request built later uses them.
		final boolean remove = isInBag();
		final long userId = PrefsExtension.userIdValue(prefs);
		final String bag = getArguments().getString("bag");
		write(remove ? "Removing from bag" : "Adding to bag", CacheType.BAG, new Functions.Function1<String, DrSpringAndroidSpiceRequest<VoidResponse>>() {
			@Override
			public DrSpringAndroidSpiceRequest<VoidResponse> apply(String accessToken) {
				return remove ? getRequests().removeFromBag(userId, product.id, bag, accessToken)
						: getRequests().addToBag(userId, product.id, bag, accessToken);
			}
		});
	}

	private void confirmDeleteReview(final Review review) {
		new AlertDialog.Builder(getActivity()).setMessage("Delete your review?")
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						write("Deleting review", CacheType.REVIEW, new Functions.Function1<String, DrSpringAndroidSpiceRequest<VoidResponse>>() {
							@Override
							public DrSpringAndroidSpiceRequest<VoidResponse> apply(String accessToken) {
								// The request is built when executeRequest calls apply with the
								// access token, and it reads product at that time.
								return getRequests().deleteReview(product.id, review.id, accessToken);
							}
						});
					}
				}).setNegativeButton("Cancel", null).show();
	}

	/**
	 * Sends a change, then shows the product as the server now has it.
	 */
	private void write(String name, CacheType invalidated, Functions.Function1<String, DrSpringAndroidSpiceRequest<VoidResponse>> request) {
		// The changed type is passed along with PRODUCT, and the bag and review buttons are handed
		// to the request as well; success reloads ignoring the cache, so the button labels and
		// reviews follow the server.
		h().executeRequest(name, Lists.newArrayList(invalidated, CacheType.PRODUCT), Lists.newArrayList(bagButton, writeReviewButton),
				request, null, new Procedures.Procedure1<VoidResponse>() {
					@Override
					public void apply(VoidResponse resp) {
						load(true);
					}
				});
	}
}

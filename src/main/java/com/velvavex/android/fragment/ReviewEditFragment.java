/*
 * Collects a star rating and a review text for the product in the arguments, and saves them as a
 * new review. The submit button only starts validation. When validation succeeds,
 * onValidationSucceeded sends the request, and on success it returns to the previous screen.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.google.common.collect.Lists;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.server.dto.VoidResponse;
import com.velvavex.android.util.BundleBuilder;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * Writes a review of a product: a rating and a text, checked by the form's rules before sending.
 */
public class ReviewEditFragment extends BaseSherlockFragment {

	public static TopLevelNavigationEvent viaTopLevelNavigation(final long productId) {
		return new TopLevelNavigationEvent(ReviewEditFragment.class, new BundleBuilder().putLong("product_id", productId).build());
	}

	RatingBar rating;

	/**
	 * Only the text is required; the rating bar is not checked, so zero stars can be sent.
	 */
	@Required(order = 1)
	EditText review;

	Button submit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_review_edit, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rating = (RatingBar) view.findViewById(R.id.product_rating);
		review = (EditText) view.findViewById(R.id.comment);
		submit = (Button) view.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBaseFragmentHelper().getFormValidator().validateAsync();
			}
		});
	}

	@Override
	public void onValidationSucceeded() {
		final long productId = getArguments().getLong("product_id");
		// The values are read before the request, so it sends what was on screen at submit time.
		final float stars = rating.getRating();
		final String text = review.getText().toString();
		// REVIEW and PRODUCT are passed, which the product and review screens list as displayed
		// types; the text field and the submit button go along to the request.
		h().executeRequest("Saving review", Lists.newArrayList(CacheType.REVIEW, CacheType.PRODUCT), Lists.newArrayList(review, submit),
				new Functions.Function1<String, DrSpringAndroidSpiceRequest<VoidResponse>>() {
					@Override
					public DrSpringAndroidSpiceRequest<VoidResponse> apply(String accessToken) {
						return getRequests().createReview(productId, stars, text, accessToken);
					}
				}, null, new Procedures.Procedure1<VoidResponse>() {
					@Override
					public void apply(VoidResponse resp) {
						// On success the editor leaves the back stack, showing the screen below
						// it.
						getFragmentManager().popBackStack();
					}
				});
	}
}

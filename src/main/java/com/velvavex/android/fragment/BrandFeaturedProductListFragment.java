/*
 * Shows the featured products of one brand. viaTopLevelNavigation puts the brand id into the
 * "brandId" argument of a navigation event for this class. onRefreshList then issues a
 * featured-products request for that id and passes the response's featured_products to updateList.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.server.dto.AnyFeaturedProductsResponse;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * This screen lists the featured products of the brand given by the "brandId" argument.
 *
 * This fragment descends from BaseProductListFragment.
 *
 */
@SuppressWarnings("all")
public class BrandFeaturedProductListFragment extends BaseProductListFragment {

	/**
	 * onRefreshList reads the id back with getLong("brandId"), so the key here must match.
	 */
	public static TopLevelNavigationEvent viaTopLevelNavigation(final long brandId) {
		final Bundle args = ObjectExtensions.operator_doubleArrow(
			new Bundle(),
			new Procedures.Procedure1<Bundle>() {
				public void apply(final Bundle it) {
					it.putLong("brandId", brandId);
				}
			});
		return new TopLevelNavigationEvent(BrandFeaturedProductListFragment.class, args);
	}

	@Override
	public Object onRefreshList() {
		// The request factory passes the string it receives on to brandFeaturedProducts together
		// with the brand id; the last callback receives the parsed response.
		Object _executeRequest = this.h().executeRequest(
			"products",
			false,
			null,
			new Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyFeaturedProductsResponse>>() {
				public DrSpringAndroidSpiceRequest<AnyFeaturedProductsResponse> apply(final String it) {
					DrSpringAndroidSpiceRequest<AnyFeaturedProductsResponse> _brandFeaturedProducts = BrandFeaturedProductListFragment.this.getRequests().brandFeaturedProducts(BrandFeaturedProductListFragment.this.getArguments().getLong("brandId"), it);
					return _brandFeaturedProducts;
				}
			},
			null,
			new Procedures.Procedure1<AnyFeaturedProductsResponse>() {
				public void apply(final AnyFeaturedProductsResponse it) {
					BrandFeaturedProductListFragment.this.updateList(it.featured_products);
				}
			});
		return _executeRequest;
	}
}

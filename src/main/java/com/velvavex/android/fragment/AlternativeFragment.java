/*
 * Shows the alternatives recorded for one product and lets the user add or remove them. Loading
 * reads the product by the id in the arguments and keeps its alternatives. It lists their products
 * in the same order, so a row's position minus the header count indexes the alternatives list.
 * Adding goes through product search with this fragment as the target, and the search calls back
 * onProductSelected. Adding and deleting both send a write, and on success they reload ignoring
 * the cache.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.google.common.collect.Lists;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.core.Constants;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.server.dto.AnyProductIdResponse;
import com.velvavex.android.server.dto.VoidResponse;
import com.velvavex.android.server.model.Alternative;
import com.velvavex.android.server.model.Product;
import com.velvavex.android.util.BundleBuilder;
import com.velvavex.android.util.PrefsExtension;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * A product's alternatives. The header button adds one picked through product search; a long press
 * removes one the user added.
 */
public class AlternativeFragment extends BaseProductListFragment implements ProductSearchFragmentTarget {

	/**
	 * The id and texts travel as fragment arguments, and load and both writes read product_id back
	 * from them.
	 */
	public static TopLevelNavigationEvent viaTopLevelNavigation(final Product product) {
		return new TopLevelNavigationEvent(AlternativeFragment.class, new BundleBuilder().putLong("product_id", product.id)
				.putString("title", "Alternatives to " + product.name).putString("description", "Tap here to add one").build());
	}

	@Inject
	Prefs_ prefs;

	private List<Alternative> alternatives = new ArrayList<Alternative>();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A tap on the header searches for a product to add; a tap on a row opens that product.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Rows sit below the header views, so a negative index means the header was
				// tapped; with one header, position 3 maps to alternatives entry 2.
				int index = position - getListView().getHeaderViewsCount();
				if (index < 0) {
					// An empty query opens the search, and the chosen product comes back through
					// onProductSelected.
					getBus().post(ProductSearchFragment.viaTopLevelNavigationEvent("", AlternativeFragment.this));
				} else {
					getBus().post(ProductFragment.viaTopLevelNavigationEvent(String.valueOf(alternatives.get(index).product.id), "BAG"));
				}
			}
		});
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				int index = position - getListView().getHeaderViewsCount();
				// Returning false leaves the long press unconsumed for the header, for an
				// alternative with no user, and for one added by someone other than the signed-in
				// user.
				if (index < 0 || alternatives.get(index).user == null || alternatives.get(index).user.id != PrefsExtension.userIdValue(prefs)) {
					return false;
				}
				// Copied into a final local, so the request built later does not read the list,
				// which a reload replaces.
				final long alternativeId = alternatives.get(index).id;
				write(new Functions.Function1<String, DrSpringAndroidSpiceRequest<VoidResponse>>() {
					@Override
					public DrSpringAndroidSpiceRequest<VoidResponse> apply(String accessToken) {
						return getRequests().deleteAlternative(getArguments().getLong("product_id"), alternativeId, accessToken);
					}
				});
				return true;
			}
		});
	}


	@Override
	public Object onRefreshList() {
		load(false);
		return null;
	}

	@Override
	public void onProductSelected(final Product p) {
		write(new Functions.Function1<String, DrSpringAndroidSpiceRequest<VoidResponse>>() {
			@Override
			public DrSpringAndroidSpiceRequest<VoidResponse> apply(String accessToken) {
				return getRequests().addAlternative(getArguments().getLong("product_id"), p.id, accessToken);
			}
		});
	}

	private void load(boolean ignoreCache) {
		h().executeRequest("alternatives", ignoreCache, null, new Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyProductIdResponse>>() {
			@Override
			public DrSpringAndroidSpiceRequest<AnyProductIdResponse> apply(String accessToken) {
				return getRequests().product(String.valueOf(getArguments().getLong("product_id")), accessToken, Constants.CLIENT_ID);
			}
		}, null, new Procedures.Procedure1<AnyProductIdResponse>() {
			@Override
			public void apply(AnyProductIdResponse resp) {
				// A product with no alternatives gives an empty list, so the field the click
				// handlers index is not null after a load.
				alternatives = resp.product.alternatives == null ? new ArrayList<Alternative>() : resp.product.alternatives;
				List<Product> products = new ArrayList<Product>();
				for (Alternative a : alternatives) {
					products.add(a.product);
				}
				updateList(products);
			}
		});
	}

	private void write(Functions.Function1<String, DrSpringAndroidSpiceRequest<VoidResponse>> request) {
		// The write passes CacheType.PRODUCT to executeRequest, and on success it reloads with
		// ignoreCache true, so the list shows the changed alternatives.
		h().executeRequest("alternative", Lists.newArrayList(CacheType.PRODUCT), null, request, null, new Procedures.Procedure1<VoidResponse>() {
			@Override
			public void apply(VoidResponse resp) {
				load(true);
			}
		});
	}
}

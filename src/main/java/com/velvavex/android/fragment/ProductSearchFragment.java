/*
 * Runs product searches from a search box fragment that this fragment embeds, and lists the
 * results, letting the user re-sort, filter by brand or scan a barcode. The fragment's arguments
 * Bundle holds the shared state: the last query, sort key and brand filter. performSearch reads
 * any parameter left null from that Bundle, then writes all three back, so each trigger changes
 * only one of them. Search box queries, sort choices and brand-filter callbacks all end in
 * performSearch. A tapped row is passed back to the target fragment after this fragment is popped,
 * or opens the product screen when no target is set.
 */
package com.velvavex.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.InjectView;
import butterknife.Views;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.server.dto.AnyProductsResponse;
import com.velvavex.android.server.model.Product;
import com.velvavex.android.util.BarcodeScanUtil;
import com.velvavex.android.util.BaseViewHoldingListAdapter;

import java.util.Collections;
import java.util.List;

import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

import roboguice.util.Ln;

public class ProductSearchFragment extends BaseSherlockListFragment
		implements BrandFilterTargetFragment {

	private ProductSearchBoxFragment productSearchBoxFragment;

	@InjectView(R.id.progressContainer) View progressView;

	/**
	 * Puts the query into the arguments that onViewCreated later reads. A non-null targetFragment
	 * must implement ProductSearchFragmentTarget, or onCreate throws.
	 */
	static public TopLevelNavigationEvent viaTopLevelNavigationEvent(final String query,
																	 final Fragment targetFragment) {
		return new TopLevelNavigationEvent(
			ProductSearchFragment.class,
			ObjectExtensions.operator_doubleArrow(new Bundle(), new Procedure1<Bundle>() {
				@Override
				public void apply(Bundle it) {
					it.putString("query", query);
				}
			}),
			targetFragment
		);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Checking here means the later cast in the item-click listener cannot fail.
		if ((! Objects.equal(getTargetFragment(), null)) && (! (getTargetFragment() instanceof ProductSearchFragmentTarget))) {
			throw new IllegalStateException("target fragment not the correct type, it is class " +
				getTargetFragment().getClass().getName());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_product_search, container, false);
	}

	@Override
	public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
		super.onViewCreated(fragmentView, savedInstanceState);
		// Views.inject must run before progressView is touched, because the field is null until
		// injection sets it.
		Views.inject(this, fragmentView);

		ColorDrawable drawable = new ColorDrawable(Color.WHITE);
		progressView.setBackgroundDrawable(drawable);

		// A new box fragment is made for each view creation, and replace swaps out any previous
		// one in the container.
		productSearchBoxFragment = new ProductSearchBoxFragment();
		productSearchBoxFragment.setFocusRequested(true);
		getFragmentManager().beginTransaction().replace(R.id.product_search_box_fragment,
			productSearchBoxFragment).commit();
		productSearchBoxFragment.setClearSearchOnQuery(false);
		Procedure1<String> queryListener;
		queryListener = new Procedure1<String>() {
			@Override
			public void apply(String query) {
				// Sort and brand filter are passed as null, so the search keeps the ones stored in
				// the arguments.
				performSearch(query, null, null);
			}
		};
		productSearchBoxFragment.setQueryListener(queryListener);

		setOnItemClickListenerExcludingHeaderViews(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				final Product product = (Product) getListAdapter().getItem(i);

				// With a target, this fragment is popped and the pop is executed at once, so the
				// target is back in place before it receives the product.
				if (!Objects.equal(getTargetFragment(), null)) {
					getActivity().getSupportFragmentManager().popBackStack();
					getActivity().getSupportFragmentManager().executePendingTransactions();


					((ProductSearchFragmentTarget) getTargetFragment()).onProductSelected(product);

				} else {
					getBus().post(ProductFragment.viaTopLevelNavigationEvent(Long.valueOf(product.id).toString(),  "BAG"));
				}
			}
		});


		Bundle arguments = getArguments();
		// Arguments can be null here. A null or empty query counts as having no query.
		String query = (arguments != null) ? arguments.getString("query") : null;
		boolean hasQuery = !Objects.equal(query, null) && (!query.isEmpty());

		if (hasQuery) {
			productSearchBoxFragment.setSearch(query);
			final String query_ = query;
			// Posted rather than called, because performSearch returns early unless the fragment
			// is resumed, and onViewCreated runs before resume.
			getApp().getUiHandler().post(new Runnable() {
				@Override
				public void run() {
					performSearch(query_, null, null);
				}
			});
		} else {
			// Without a query, the spinner and the empty view are both hidden, so the list area
			// starts blank.
			progressView.setVisibility(View.GONE);
			fragmentView.findViewById(android.R.id.empty).setVisibility(View.GONE);
		}

		applyCardStyle();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_product_search, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Returns true for scan, sort and filter, and false for any other item. The result of
		// super is ignored.
		if (item.getItemId() == R.id.scan) {
			h().getMixpanel().track("ProductFinderViewController_ScanProduct", null);
			BarcodeScanUtil.initiateScan(this);
		} else if (item.getItemId() == R.id.sort) {
			showSortOptions();
		} else if (item.getItemId() == R.id.filter) {
			// Passes the current brand filter to the filter screen. The chosen brands come back
			// through onBrandsFiltered.
			getBus().post(BrandFilterFragment.viaTopLevelNavigation(getArguments().getLongArray("filteredBrandIds"),
				this));
		} else {
			return false;
		}
		return true;
	}


	/**
	 * The dialog is built and shown inside the block, and the builder is then returned.
	 */
	private AlertDialog.Builder showSortOptions() {
		return ObjectExtensions.operator_doubleArrow(new AlertDialog.Builder(getActivity()),
			new Procedure1<AlertDialog.Builder>() {
				@Override
				public void apply(final AlertDialog.Builder b) {
					// Each pair holds a label shown in the dialog and the sort key sent to the
					// server. Tapping "Bagged" (index 2) calls performSearch(null, "bags", null).
					final List<List<String>> items =
						Collections.unmodifiableList(Lists.newArrayList(
							Collections.unmodifiableList(Lists.newArrayList("Magic", "magic")),
							Collections.unmodifiableList(Lists.newArrayList("Newest", "newest")),
							Collections.unmodifiableList(Lists.newArrayList("Bagged", "bags")),
							Collections.unmodifiableList(Lists.newArrayList("Rating", "rating"))
							));
					List<String> itemTexts = ListExtensions.map(items, new Function1<List<String>, String>() {

						@Override
						public String apply(List<String> it) {
							return it.get(0);
						}

					});
					b.setItems((CharSequence[]) Conversions.unwrapArray(itemTexts, CharSequence.class),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								String sort = items.get(i).get(1);
								performSearch(null, sort, null);
							}
						});


					b.create().show();

				}
			});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Ln.d("Got request code " + requestCode);

		final IntentResult result = IntentIntegrator.parseActivityResult(
			requestCode, resultCode, data);

		// True when there is nothing to navigate with: no parsed result, or null or empty
		// contents. Only a non-empty scan posts navigation by UPC.
		boolean showScanResult = (result == null) || (result.getContents() == null) ||
			(result.getContents().isEmpty());

		if (!showScanResult) {
			getApp().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getBus().post(ProductFragment.viaTopLevelNavigationEventForUpc(result.getContents(),
						"BAG"));
				}
			});

		}
	}




	@Override
	public void onDestroyView() {
		// Views.reset then nulls progressView, so the destroyed view hierarchy is not retained.
		productSearchBoxFragment = null;
		Views.reset(this);
		super.onDestroyView();
	}

	@SuppressWarnings("unchecked")
	private void performSearch(final String query_, final String sort_, final long[] filteredBrandIds_) {
		// Requests made while the fragment is not resumed are dropped, not queued.
		if (!isResumed()) {
			return;
		}
		// Missing parameters fall back to the values of the previous search
		final String query = (query_ != null) ? query_ : getArguments().getString("query");
		final String sort = (sort_ != null) ? sort_ : getArguments().getString("sort");
		final long[] filteredBrandIds = (filteredBrandIds_ != null) ? filteredBrandIds_ :
			getArguments().getLongArray("filteredBrandIds");

		// Brand ids are joined with commas, so {12, 7} becomes "12,7". A null filter stays null.
		List<String> filteredBrandIdsSerialized =
			(filteredBrandIds != null) ? ListExtensions.map((List<Long>) Conversions.doWrapArray(filteredBrandIds),
				new Function1<Long, String>() {
					@Override
					public String apply(Long input) {
						return input.toString();
					}
				}) : null;
		final String filteredBrandIdsSerialized_ = (filteredBrandIdsSerialized != null) ?
			IterableExtensions.join(filteredBrandIdsSerialized, ",") : null;

		// Saving all three makes the next call that passes nulls reuse this search's values.
		getArguments().putString("query", query);
		getArguments().putString("sort", sort);
		getArguments().putLongArray("filteredBrandIds", filteredBrandIds);


		// Maps the sort key to an analytics event name. Any other sort, including null, leaves
		// event_name null, and that null is still passed to track.
		String event_name = null;
		boolean _matched = false;
		if (Objects.equal(sort, "bags")) {
			event_name = "Search_Sort_Bagged";
			_matched = true;
		}
		if ((!_matched) && Objects.equal(sort, "magic")) {
			event_name = "Search_Sort_Magic";
			_matched = true;
		}
		if ((!_matched) && Objects.equal(sort, "newest")) {
			event_name = "Search_Sort_Newest";
			_matched = true;
		}
		if ((!_matched) && Objects.equal(sort, "rating")) {
			event_name = "Search_Sort_Rating";
		}

		h().getMixpanel().track(event_name, null);


		// The spinner is hidden only in the success callback below.
		progressView.setVisibility(View.VISIBLE);

		h().executeRequest("Searching products", false, false,
			new Function1<String, DrSpringAndroidSpiceRequest<AnyProductsResponse>>() {
				@Override
				public DrSpringAndroidSpiceRequest<AnyProductsResponse> apply(String accessToken) {
					// executeRequest supplies accessToken. The query, brand string and sort are
					// the final values resolved above.
					return getRequests().searchedProducts(query, filteredBrandIdsSerialized_, sort,
						accessToken);
				}
			},
			null,
			new Procedure1<AnyProductsResponse>() {
				@Override
				public void apply(final AnyProductsResponse resp) {
					progressView.setVisibility(View.GONE);
					// The first response creates an adapter keyed by product id. Later responses
					// replace that adapter's list in place.
					if (Objects.equal(getListAdapter(), null)) {
						BaseViewHoldingListAdapter<Product> adapter_ =
								new BaseViewHoldingListAdapter<Product>(resp.products, getActivity(),
									R.layout.snippet_product_list_row,
									new Function1<Product,Long>() {
										@Override
										public Long apply(Product product) {
											return product.id;
										}
									},
									ProductListRowViewHolder.class,
									getApp()
								);
						setListAdapter(adapter_);
					} else {
						((BaseViewHoldingListAdapter<Product>) getListAdapter()).setList(resp.products);
					}
				}
			}
		);

	}

	@Override
	public void onBrandsFiltered(final long[] filteredBrandIds) {
		getApp().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				performSearch(null, null, filteredBrandIds);
			}
		});
	}

}

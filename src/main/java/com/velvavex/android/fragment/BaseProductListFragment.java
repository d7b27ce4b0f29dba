/*
 * List screen of products that reads its products, title and description from the fragment
 * arguments. viaTopLevelNavigation packs those three values into a Bundle inside a
 * TopLevelNavigationEvent. onViewCreated reads them back, adds a header when a title is present,
 * fills the list through updateList and then calls the onRefreshList hook. A row click resolves
 * the Product and either returns it to the target fragment or posts navigation to the product
 * screen.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.base.Objects;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.server.model.Product;
import com.velvavex.android.util.BaseViewHoldingListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * Base list screen showing products, with an optional title and description header.
 *
 */
public class BaseProductListFragment extends BaseSherlockListFragment {

    /**
     * A null product list is stored as an empty list, so arguments built here always contain the
     * "products" key and onViewCreated fills the list from it.
     */
    public static TopLevelNavigationEvent viaTopLevelNavigation(
		      final List<Product> products,
		      final String title,
		      final String description) {
		    Bundle bundle = ObjectExtensions.operator_doubleArrow(new Bundle(), new Procedures.Procedure1<Bundle>() {
		    	@Override public void apply(Bundle it) {
		    		it.putParcelableArrayList("products", products == null ? new ArrayList<Product>() : new ArrayList<Product>(products));
		    		it.putString("title", title);
		    		it.putString("description", description);
		    	}
		    });
		    return new TopLevelNavigationEvent(BaseProductListFragment.class, bundle);
		  }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() may be null
        String title = getArguments() != null ? getArguments().getString("title") : null;
        String description = getArguments() != null ? getArguments().getString("description") : null;
        // The header is built only for a non-null title. The description may be null and is set as
        // given.
        if (!Objects.equal(title, null)) {
        	final View header = getActivity().getLayoutInflater().inflate(com.velvavex.android.R.layout.snippet_centered_title_and_description, null);
        	((TextView)header.findViewById(android.R.id.text1)).setText(title);
        	((TextView)header.findViewById(android.R.id.text2)).setText(description);
        	runHeaderLogic(new Runnable() {
        		@Override public void run() {
        			getListView().addHeaderView(header);
        		}
        	});
        }
        applyCardStyle();        
        getListView().setPadding(0, 0, 0, 0);

        // hand the clicked product on to onProductClicked
        setOnItemClickListenerExcludingHeaderViews(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The item is cast to Product, and the cast throws if the adapter returns anything
                // else at that position.
                Object obj = getListAdapter().getItem(position);
                Class<? super Product> productClass = Product.class;
                final Product product = (Product)productClass.cast(obj); 
                onProductClicked(product);
            }
        });
        
        if (getArguments() != null && getArguments().containsKey("products")) {
            updateList(getArguments().<Product>getParcelableArrayList("products"));
        }
        // Runs after the list from the arguments is shown, as a hook for subclasses. The base
        // version does nothing and returns null.
        onRefreshList();
    }

    
    /**
	 * Stores the products in the arguments and shows them in the list.
	 */
	public void updateList(final List<Product> products) {
        if (getArguments() != null) {
            // The arguments get a copy, so the list is kept with the fragment's arguments.
            // products must be non-null, because the ArrayList copy constructor reads it.
            getArguments().putParcelableArrayList("products", new ArrayList<Product>(products));
        }

		// The first call creates the adapter, keyed by product id, and later calls only replace
		// its list.
		if (Objects.equal(getListAdapter(), null)) {
			setListAdapter(new BaseViewHoldingListAdapter<>(
					products,
					getActivity(),
					com.velvavex.android.R.layout.snippet_product_list_row,
					new Functions.Function1<Product, Long>() { public Long apply(Product p) { return p.id; } },
					ProductListRowViewHolder.class, getApp()));
		} else {
			((BaseViewHoldingListAdapter) getListAdapter()).setList(products);
		}
	}

    public Object onRefreshList() { return null; }

    /**
     * With a target fragment, hands the product back to it; otherwise opens the product screen.
     */
    public void onProductClicked(final Product product) {
        // The target fragment has to implement ProductSearchFragmentTarget. After handing back the
        // product, the screen pops the back stack.
        if (!Objects.equal(getTargetFragment(), null)) {
            ((ProductSearchFragmentTarget)getTargetFragment()).onProductSelected(product);
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            // The product id is passed as a string, together with the fixed "BAG" argument.
            getBus().post(
                    ProductFragment.viaTopLevelNavigationEvent(Long.valueOf(product.id).toString(), "BAG"));
        }
    }
}

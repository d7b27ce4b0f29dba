/*
 * Lists popular products. Each refresh runs the "products" request through the helper, building it
 * from an access key with a null first argument and 20 as the second, and passes the returned
 * products to updateList. The method returns whatever the helper's executeRequest returns.
 */
package com.velvavex.android.fragment;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.velvavex.android.server.dto.AnyProductsResponse;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * .List of popular products
 */
@SuppressWarnings("all")
public class PopularProductListFragment extends BaseProductListFragment {
  public Object onRefreshList() {
    final Procedures.Procedure1<AnyProductsResponse> _function = new Procedures.Procedure1<AnyProductsResponse>() {
      public void apply(final AnyProductsResponse it) {
        PopularProductListFragment.this.updateList(it.products);
      }
    };
    // Only the request factory and the success callback are given. The other arguments to
    // executeRequest are null.
    return this.h().<AnyProductsResponse>executeRequest("products", null, null, new Functions.Function1<String,DrSpringAndroidSpiceRequest<AnyProductsResponse>>() {
      public DrSpringAndroidSpiceRequest<AnyProductsResponse> apply(final String accessKey) {
        Integer _valueOf = Integer.valueOf(20);
        return PopularProductListFragment.this.getRequests().popularProducts(null, _valueOf, accessKey);
      }
    }, null, _function);
  }
}

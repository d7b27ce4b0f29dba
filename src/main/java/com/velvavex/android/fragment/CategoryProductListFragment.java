/*
 * Lists the products of one category, using the category id and popular-only flag in the
 * arguments, with a sponsor header above the list when the server returns a sponsor that has a
 * name. viaTopLevelNavigation builds the event that opens this fragment, and onCreateView inflates
 * the sponsor view. onViewCreated rebuilds the header from a saved or retained sponsor, or else
 * requests sponsored products; createSponsorHeader and addSponsor then place and fill that view.
 * onRefreshList fetches the products, choosing the popular-products request or the full category
 * request. fetchedSponsor survives through instance state, so the sponsor request is not repeated
 * after the fragment is recreated.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.calretra.util.Extensions;
import com.google.common.base.Objects;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.server.dto.AnyProductsResponse;
import com.velvavex.android.server.dto.SponsoredProductsResponse;
import com.velvavex.android.server.model.Product;
import com.velvavex.android.server.model.Sponsor;
import com.velvavex.android.view.SponsoredProductView;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class CategoryProductListFragment extends BaseProductListFragment {
  @Inject
  @Extension
  Extensions extensions;
  
  /**
   * Inflated anew in each onCreateView and cleared in onDestroyView, so it is valid only between
   * those two calls. The header runnable and addSponsor both dereference it.
   */
  private ViewGroup sponsoredProductsView;
  
  /**
   * The sponsor last passed to createSponsorHeader. It is saved in onSaveInstanceState and reused
   * in onViewCreated in place of a new request.
   */
  private Sponsor fetchedSponsor;
  
  /**
   * The keys "category_id" and "only_popular" are read back in onViewCreated and onRefreshList.
   */
  public static TopLevelNavigationEvent viaTopLevelNavigation(final long categoryId, final boolean onlyPopular) {
    Class<CategoryProductListFragment> _class = CategoryProductListFragment.class;
    Bundle _with = ObjectExtensions.<Bundle>operator_doubleArrow(new Bundle()
    , new Procedures.Procedure1<Bundle>() {
        public void apply(Bundle it) {
          it.putLong("category_id", categoryId);
          it.putBoolean("only_popular", onlyPopular);
        }
      });
    return new TopLevelNavigationEvent(_class, _with);
  }
  
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved only once a sponsor has been shown, so the key being present in onViewCreated means a
    // sponsor existed.
    boolean _notEquals = (!Objects.equal(this.fetchedSponsor, null));
    if (_notEquals) {
      outState.putParcelable("fetchedSponsor", this.fetchedSponsor);
    }
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent because the view is later added to the list as a header.
    this.sponsoredProductsView = ((ViewGroup) inflater.inflate(R.layout.snippet_sponsored_products, null));
    return super.onCreateView(inflater, container, savedInstanceState);
  }
  
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the header view together with the view hierarchy, so the fragment does not hold a
    // destroyed view.
    this.sponsoredProductsView = null;
  }
  
  public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
    super.onViewCreated(fragmentView, savedInstanceState);
    // Looks for the sponsor in a fixed order: saved instance state first, then the field (kept
    // when the instance survives but its view is rebuilt), then a network request.
    boolean _notEquals = (!Objects.equal(savedInstanceState, null));
    boolean _containsKey = false;
    if (_notEquals) {
      _containsKey = savedInstanceState.containsKey("fetchedSponsor");
    }
    if (_containsKey) {
      Parcelable _parcelable = savedInstanceState.getParcelable("fetchedSponsor");
      this.createSponsorHeader(((Sponsor) _parcelable));
    } else {
      boolean _notEquals_1 = (!Objects.equal(this.fetchedSponsor, null));
      if (_notEquals_1) {
        this.createSponsorHeader(this.fetchedSponsor);
      } else {
        final Functions.Function1<String,DrSpringAndroidSpiceRequest<SponsoredProductsResponse>> _function = new Functions.Function1<String,DrSpringAndroidSpiceRequest<SponsoredProductsResponse>>() {
            public DrSpringAndroidSpiceRequest<SponsoredProductsResponse> apply(final String it) {
              long _long = CategoryProductListFragment.this.getArguments().getLong("category_id");
              return CategoryProductListFragment.this.getRequests().sponsoredProducts(_long);
            }
          };
        final Procedures.Procedure1<SponsoredProductsResponse> _function_1 = new Procedures.Procedure1<SponsoredProductsResponse>() {
            public void apply(final SponsoredProductsResponse resp) {
              // A response with no sponsor, or a sponsor with a null name, shows no header.
              Sponsor _sponsor = resp.sponsor;
              String _name = (_sponsor != null ? _sponsor.name : null);
              boolean _notEquals = (!Objects.equal(_name, null));
              if (_notEquals) {
                CategoryProductListFragment.this.createSponsorHeader(resp.sponsor);
              }
            }
          };
        this.h().<SponsoredProductsResponse>executeRequest(null, false, null, _function, null, _function_1);
      }
    }
  }
  
  private void createSponsorHeader(final Sponsor sponsor) {
    // Records the sponsor before the header logic runs, so a later save or view recreation can
    // reuse it.
    this.fetchedSponsor = sponsor;
    final Runnable _function = new Runnable() {
        public void run() {
          // The "headerGap" view is removed and added again after the sponsor view. Because
          // addHeaderView appends in order, the gap ends up below the sponsor header.
          ListView _listView = CategoryProductListFragment.this.getListView();
          ListView _listView_1 = CategoryProductListFragment.this.getListView();
          View _crammed = (View) CategoryProductListFragment.this.extensions.crammed(_listView_1, "headerGap");
          _listView.removeHeaderView(_crammed);
          ListView _listView_2 = CategoryProductListFragment.this.getListView();
          _listView_2.addHeaderView(CategoryProductListFragment.this.sponsoredProductsView);
          ListView _listView_3 = CategoryProductListFragment.this.getListView();
          ListView _listView_4 = CategoryProductListFragment.this.getListView();
          View _crammed_1 = (View) CategoryProductListFragment.this.extensions.crammed(_listView_4, "headerGap");
          _listView_3.addHeaderView(_crammed_1);
          CategoryProductListFragment.this.addSponsor(sponsor);
        }
      };
    this.runHeaderLogic(_function);
  }
  
  /**
   * Shows the sponsor view, sets the sponsor name, and adds one SponsoredProductView per product
   * to the products container.
   */
  private void addSponsor(final Sponsor sponsor) {
    ViewGroup _sponsoredProductsView = this.sponsoredProductsView;
    _sponsoredProductsView.setVisibility(View.VISIBLE);
    View _findViewById = this.sponsoredProductsView.findViewById(R.id.name);
    ((TextView) _findViewById).setText(sponsor.name);
    View _findViewById_1 = this.sponsoredProductsView.findViewById(R.id.products);
    final ViewGroup products = ((ViewGroup) _findViewById_1);
    final Procedures.Procedure1<Product> _function = new Procedures.Procedure1<Product>() {
        public void apply(final Product it) {
          FragmentActivity _activity = CategoryProductListFragment.this.getActivity();
          final SponsoredProductView v = new SponsoredProductView(_activity, it);
          // A tap posts navigation to ProductFragment, passing the product id as a decimal string
          // together with "BAG".
          final View.OnClickListener _function = new View.OnClickListener() {
              public void onClick(final View spv) {
                Long _valueOf = Long.valueOf(it.id);
                String _string = _valueOf.toString();
                TopLevelNavigationEvent _viaTopLevelNavigationEvent = ProductFragment.viaTopLevelNavigationEvent(_string, "BAG");
                CategoryProductListFragment.this.getBus().post(_viaTopLevelNavigationEvent);
              }
            };
          v.setOnClickListener(_function);
          products.addView(v);
        }
      };
    IterableExtensions.<Product>forEach(sponsor.products, _function);
  }
  
  /**
   * Builds the product request from the arguments on every call, hands the response's products to
   * updateList, and returns whatever executeRequest returns.
   */
  public Object onRefreshList() {
    Object _xblockexpression = null;
    {
      final Functions.Function1<String,? extends SpringAndroidSpiceRequest<AnyProductsResponse>> requestFactory = new Functions.Function1<String,DrSpringAndroidSpiceRequest<AnyProductsResponse>>() {
          public DrSpringAndroidSpiceRequest<AnyProductsResponse> apply(final String accessToken) {
            Bundle _arguments = CategoryProductListFragment.this.getArguments();
            final long catId = _arguments.getLong("category_id");
            DrSpringAndroidSpiceRequest<AnyProductsResponse> _xifexpression = null;
            Bundle _arguments_1 = CategoryProductListFragment.this.getArguments();
            // A missing "only_popular" counts as false, which selects the full category product
            // request. When it is true, the popular request is made with 20 and the access token.
            boolean _boolean = _arguments_1.getBoolean("only_popular", false);
            if (_boolean) {
              _xifexpression = CategoryProductListFragment.this.getRequests().popularProducts(Long.valueOf(catId), Integer.valueOf(20), accessToken);
            } else {
              _xifexpression = CategoryProductListFragment.this.getRequests().categoryProducts(catId, accessToken);
            }
            return _xifexpression;
          }
        };
      final Procedures.Procedure1<AnyProductsResponse> _function = new Procedures.Procedure1<AnyProductsResponse>() {
          public void apply(final AnyProductsResponse it) {
            CategoryProductListFragment.this.updateList(it.products);
          }
        };
      _xblockexpression = this.h().<AnyProductsResponse>executeRequest("products", false, null, requestFactory, null, _function);
    }
    return _xblockexpression;
  }
}

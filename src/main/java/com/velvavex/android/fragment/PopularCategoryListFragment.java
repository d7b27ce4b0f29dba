/*
 * Shows a list of server categories under a header row whose button opens the popular product
 * list. onViewCreated adds the header, wires the header button and row clicks, and then starts the
 * "popular categories" request. The response goes to updateList, which creates the adapter on its
 * first call and replaces the adapter's list on later calls. Header and row clicks are tracked in
 * Mixpanel and turned into navigation events posted on the bus, and onResume tracks each time the
 * screen is shown.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.google.common.base.Objects;
import com.google.common.collect.Maps;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.dto.AnyCategoriesResponse;
import com.velvavex.android.server.model.Category;
import com.velvavex.android.util.BaseViewHoldingListAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.json.JSONObject;

/**
 * .List of popular categories
 * .See PopularProductListFragment
 * .Used to display a top level of categories, with access to the top 20 products
 */
@SuppressWarnings("all")
public class PopularCategoryListFragment extends BaseSherlockListFragment {
  public void onViewCreated(final View fragmentView, final Bundle savedInstanceState) {
    super.onViewCreated(fragmentView, savedInstanceState);
    LayoutInflater _layoutInflater = this.getActivity().getLayoutInflater();
    final View top20ProductsView = _layoutInflater.inflate(R.layout.snippet_popular_category_list_top_20_products, null);
    final Runnable _function = new Runnable() {
      public void run() {
        ListView _listView = PopularCategoryListFragment.this.getListView();
        _listView.addHeaderView(top20ProductsView);
      }
    };
    this.runHeaderLogic(_function);
    ListView _listView = this.getListView();
    // Lets focusable child views inside list items take focus, so the header's button can still
    // receive focus and clicks.
    _listView.setItemsCanFocus(true);
    View _findViewById = top20ProductsView.findViewById(R.id.top_20_products_button);
    _findViewById.setOnClickListener(new View.OnClickListener() {
      public void onClick(final View v) {
        MixpanelAPI _mixpanel = PopularCategoryListFragment.this.h().getMixpanel();
        _mixpanel.track("Popular_All-Time_EditorsPicks", null);
        // The header button ignores which category is selected and always navigates to
        // PopularProductListFragment, with no extra argument.
        PopularCategoryListFragment.this.getBus().post(new TopLevelNavigationEvent(PopularProductListFragment.class, null));
      }
    });
    final AdapterView.OnItemClickListener _function_1 = new AdapterView.OnItemClickListener() {
      public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        ListAdapter _listAdapter = PopularCategoryListFragment.this.getListAdapter();
        Category _item = ((Category) _listAdapter.getItem(position));
        List<Category> _children = _item.children();
        // A category whose children() is null is ignored, with no tracking and no navigation. An
        // empty child list still navigates, with an empty id array.
        boolean _notEquals = (!Objects.equal(_children, null));
        if (_notEquals) {
          MixpanelAPI _mixpanel = PopularCategoryListFragment.this.h().getMixpanel();
          Map<String, Object> _map = Maps.<String, Object>newHashMap();
          _map.put("categoryId", _item.id);
          // Mixpanel takes its properties as a JSONObject, so the one-entry map { categoryId: id }
          // is wrapped before tracking.
          JSONObject _jSONObject = new JSONObject(Collections.<String, Object>unmodifiableMap(_map));
          _mixpanel.track("Popular_All-Time_ByEachCategory", _jSONObject);
          List<Category> _children_1 = _item.children();
          final Functions.Function1<Category,Long> _function = new Functions.Function1<Category,Long>() {
            public Long apply(final Category it) {
              return it.id;
            }
          };
          // The children's ids are mapped in order. For example, children with ids 4 and 9 give
          // [4, 9], which is unwrapped to the long[] {4, 9} for the navigation event.
          final List<Long> childrenCategoryIds = ListExtensions.<Category, Long>map(_children_1, _function);
          PopularCategoryListFragment.this.getBus().post(CategoryListFragment.viaTopLevelNavigationEvent(((long[])Conversions.unwrapArray(childrenCategoryIds, long.class)), true));
        }
      }
    };
    this.setOnItemClickListenerExcludingHeaderViews(_function_1);
    this.applyCardStyle(false, false);
    final Procedures.Procedure1<AnyCategoriesResponse> _function_2 = new Procedures.Procedure1<AnyCategoriesResponse>() {
      public void apply(final AnyCategoriesResponse it) {
        List<Category> _categories = it.categories;
        PopularCategoryListFragment.this.updateList(_categories);
      }
    };
    // The request factory is called with an access key supplied by executeRequest. Only the
    // success callback is given, and it passes the response's categories to updateList.
    this.<AnyCategoriesResponse>executeRequest("popular categories", false, false, new Functions.Function1<String,DrSpringAndroidSpiceRequest<AnyCategoriesResponse>>() {
      public DrSpringAndroidSpiceRequest<AnyCategoriesResponse> apply(final String accessKey) {
        return PopularCategoryListFragment.this.getRequests().popularCategories(accessKey);
      }
    }, null, _function_2);
  }
  
  public void onResume() {
    super.onResume();
    MixpanelAPI _mixpanel = this.h().getMixpanel();
    _mixpanel.track("Popular_All-Time", null);
  }
  
  /**
   * The first call creates the adapter, and later calls swap in the new list on that same adapter.
   * Any adapter already set that is not a BaseViewHoldingListAdapter would fail the cast in the
   * else branch.
   */
  public void updateList(final List<Category> cats) {
    ListAdapter _listAdapter = this.getListAdapter();
    boolean _equals = Objects.equal(_listAdapter, null);
    if (_equals) {
      FragmentActivity _activity = this.getActivity();
      final Functions.Function1<Category,Long> _function = new Functions.Function1<Category,Long>() {
        public Long apply(final Category it) {
          return it.id;
        }
      };
      PrApp _app = this.getApp();
      // Rows use the popular-category row layout, the category id as the item id, and
      // PopularCategoryListRowViewHolder, whose constructor takes the row view and the app.
      BaseViewHoldingListAdapter _baseViewHoldingListAdapter = new BaseViewHoldingListAdapter(cats, _activity, R.layout.snippet_popular_category_list_row, _function, PopularCategoryListRowViewHolder.class, _app);
      this.setListAdapter(_baseViewHoldingListAdapter);
    } else {
      ListAdapter _listAdapter_1 = this.getListAdapter();
      BaseViewHoldingListAdapter adapter = ((BaseViewHoldingListAdapter) _listAdapter_1);
      adapter.setList(cats);
    }
  }
}

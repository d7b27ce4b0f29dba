/*
 * Shows a list of categories picked from the server's full category response by the ids in the
 * fragment arguments, and turns each tap into a navigation event posted on the bus.
 * viaTopLevelNavigationEvent builds the event that opens this fragment with those ids and a
 * popular-only flag. onActivityCreated fetches the categories and passes the picked subset to
 * updateList, which fills a reused or newly created ArrayAdapter. A tapped category that has
 * children, with the popular-only flag off, opens another instance of this fragment listing those
 * children. Otherwise the tap opens CategoryProductListFragment for that category, carrying the
 * flag along.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.google.common.base.Objects;
import com.google.common.collect.Maps;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.server.dto.AnyCategoriesResponse;
import com.velvavex.android.server.model.Category;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.json.JSONObject;

@SuppressWarnings("all")
public class CategoryListFragment extends BaseSherlockListFragment {
  /**
   * Stores the ids under "categoryIds" and the flag under "only_popular_products". onItemClick and
   * the response handler in onActivityCreated read these same keys back, so renaming a key on one
   * side breaks the other.
   */
  public static TopLevelNavigationEvent viaTopLevelNavigationEvent(final long[] categoryIds, final boolean onlyPopularProducts) {
    Class<CategoryListFragment> _class = CategoryListFragment.class;
    Bundle _with = ObjectExtensions.<Bundle>operator_doubleArrow(new Bundle()
    , new Procedures.Procedure1<Bundle>() {
        public void apply(Bundle it) {
          it.putLongArray("categoryIds", categoryIds);
          it.putBoolean("only_popular_products", onlyPopularProducts);
        }
      });
    return new TopLevelNavigationEvent(_class, _with);
  }
  
  public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
    super.onViewCreated(fragmentView, savedInstanceState);
    AdapterView.OnItemClickListener _function = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
          // The flag is read from the arguments on every click, so the event that created this
          // fragment must have set it.
          Bundle _arguments = CategoryListFragment.this.getArguments();
          final boolean onlyPopularProducts = _arguments.getBoolean("only_popular_products");
          ListAdapter _listAdapter = CategoryListFragment.this.getListAdapter();
          final Category category = ((Category) _listAdapter.getItem(position));
          // The analytics event is sent only for normal browsing, never for popular-only lists.
          // The category id falls back to 0 when the adapter returns a null item.
          boolean _not = (!onlyPopularProducts);
          if (_not) {
            MixpanelAPI _mixpanel = CategoryListFragment.this.h().getMixpanel();
            long _xifexpression = 0;
            if ((category != null)) {
              _xifexpression = category.id;
            } else {
              _xifexpression = 0L;
            }
            final long categoryId = _xifexpression;
            Map<String,Object> _new = Maps.<String, Object>newHashMap();
            final Procedures.Procedure1<Map<String,Object>> _function = new Procedures.Procedure1<Map<String,Object>>() {
                public void apply(Map<String,Object> it) {
                  it.put("categoryId", categoryId);
                }
              };
            Map<String,Object> _doubleArrow = ObjectExtensions.<Map<String,Object>>operator_doubleArrow(_new, _function);
            Map<String,Object> _unmodifiableMap = Collections.<String, Object>unmodifiableMap(_doubleArrow);
            JSONObject _jSONObject = new JSONObject(_unmodifiableMap);
            _mixpanel.track("ProductFinderViewController_Browse_ByEachCategory", _jSONObject);
          }
          // Children are followed only when not in popular-only mode. Example: category 7 with
          // children 8 and 9 and the flag false posts a category-list event with ids {8, 9}; with
          // the flag true it posts the product list for category 7.
          boolean _xifexpression = false;
          if (!onlyPopularProducts) {
            List<Category> _children = category.children();
            boolean _notEquals = (!Objects.equal(_children, null));
            _xifexpression = _notEquals;
          } else {
            _xifexpression = false;
          }
          if (_xifexpression) {
            List<Category> _children_1 = category.children();
            final Functions.Function1<Category,Long> _function_1 = new Functions.Function1<Category,Long>() {
                public Long apply(final Category cat) {
                  return cat.id;
                }
              };
            List<Long> _map = ListExtensions.<Category, Long>map(_children_1, _function_1);
            // Turns the boxed List<Long> of child ids into the primitive long[] that
            // viaTopLevelNavigationEvent puts in the Bundle.
            long[] _unwrapArray = ((long[]) Conversions.unwrapArray(_map, long.class));
            TopLevelNavigationEvent _viaTopLevelNavigationEvent = CategoryListFragment.viaTopLevelNavigationEvent(_unwrapArray, onlyPopularProducts);
            CategoryListFragment.this.getBus().post(_viaTopLevelNavigationEvent);
          } else {
            long _id = category.id;
            TopLevelNavigationEvent _viaTopLevelNavigation = CategoryProductListFragment.viaTopLevelNavigation(_id, onlyPopularProducts);
            CategoryListFragment.this.getBus().post(_viaTopLevelNavigation);
          }
        }
      };
    this.setOnItemClickListenerExcludingHeaderViews(_function);
    this.applyCardStyle();
  }
  
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Forwards the String that executeRequest supplies to the categories request.
    final Functions.Function1<String,DrSpringAndroidSpiceRequest<AnyCategoriesResponse>> _function = new Functions.Function1<String,DrSpringAndroidSpiceRequest<AnyCategoriesResponse>>() {
        public DrSpringAndroidSpiceRequest<AnyCategoriesResponse> apply(final String it) {
          return CategoryListFragment.this.getRequests().categories(it);
        }
      };
    final Procedures.Procedure1<AnyCategoriesResponse> _function_1 = new Procedures.Procedure1<AnyCategoriesResponse>() {
        // Starts from an empty list and picks, from the full response, the categories whose ids
        // were passed in the arguments, then shows them.
        public void apply(final AnyCategoriesResponse resp) {
          Bundle _arguments = CategoryListFragment.this.getArguments();
          final long[] categoryIds = _arguments.getLongArray("categoryIds");
          List<Category> _newArrayList = CollectionLiterals.<Category>newArrayList();
          List<Category> _cherryPickCategories = Category.cherryPickCategories(_newArrayList, resp.categories, ((List<Long>) Conversions.doWrapArray(categoryIds)));
          CategoryListFragment.this.updateList(_cherryPickCategories);
        }
      };
    this.h().<AnyCategoriesResponse>executeRequest("categories", false, null, _function, null, _function_1);
  }
  
  /**
   * Reuses the current adapter when one is set and attaches a new one only the first time, so
   * later responses refresh the same list. clear() before the adds makes the list show exactly
   * cats, and an empty cats empties it. The cast assumes any adapter already set is an
   * ArrayAdapter<Category>.
   */
  public void updateList(final List<Category> cats) {
    ListAdapter _listAdapter = this.getListAdapter();
    boolean _equals = Objects.equal(_listAdapter, null);
    ArrayAdapter<Category> _xifexpression = null;
    if (_equals) {
      FragmentActivity _activity = this.getActivity();
      // Each row is inflated from snippet_simple_text_list_row, and ArrayAdapter writes each
      // Category's toString() into its android.R.id.text1 TextView.
      _xifexpression = new ArrayAdapter<Category>(_activity, R.layout.snippet_simple_text_list_row, android.R.id.text1);
    } else {
      ListAdapter _listAdapter_1 = this.getListAdapter();
      _xifexpression = ((ArrayAdapter<Category>) _listAdapter_1);
    }
    final ArrayAdapter<Category> adapter = _xifexpression;
    adapter.clear();
    for (final Category c : cats) {
      adapter.add(c);
    }
    ListAdapter _listAdapter_2 = this.getListAdapter();
    boolean _equals_1 = Objects.equal(_listAdapter_2, null);
    if (_equals_1) {
      this.setListAdapter(adapter);
    }
  }
}

/*
 * Lists the tips for one brand and opens a tip's product when its row is clicked. A caller gets
 * the navigation event from viaTopLevelNavigation, which stores the brand id in the arguments
 * bundle. onViewCreated reads that id back to build the tips request and hands each response to
 * updateList. updateList creates the adapter on the first response and swaps the new list into
 * that same adapter afterwards.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.google.common.base.Objects;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.dto.AnyTipsResponse;
import com.velvavex.android.server.model.Tip;
import com.velvavex.android.util.BaseViewHoldingListAdapter;
import com.squareup.otto.Bus;

import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

@SuppressWarnings("all")
public class TipListFragment extends BaseSherlockListFragment {
  public static TopLevelNavigationEvent viaTopLevelNavigation(final long brandId) {
    final Class<TipListFragment> fragmentClass = TipListFragment.class;
    Bundle _newBundle = new Bundle();
    final Procedure1<Bundle> _function = new Procedure1<Bundle>() {
        public void apply(final Bundle it) {
          // The brand_id key written here is the one onViewCreated reads with getLong; if the keys
          // differed, getLong would return its default of 0.
          it.putLong("brand_id", brandId);
        }
      };
    Bundle _doubleArrow = ObjectExtensions.<Bundle>operator_doubleArrow(_newBundle, _function);
    return new TopLevelNavigationEvent(fragmentClass, _doubleArrow);
  }
  
  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.applyCardStyle();
    AdapterView.OnItemClickListener _function = new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long id) {
        ListAdapter _listAdapter = TipListFragment.this.getListAdapter();
        Object _item = _listAdapter.getItem(position);
        Tip tip = ((Tip) _item);
        // The product's numeric id is turned into text, for example 42 becomes "42", because the
        // product navigation factory takes the id as a String.
        long _id = tip.product.id;
        Long _valueOf = Long.valueOf(_id);
        String _string = _valueOf.toString();
        Bus _bus = TipListFragment.this.getBus();
        TopLevelNavigationEvent _viaTopLevelNavigationEvent = ProductFragment.viaTopLevelNavigationEvent(_string, "BAG");
        _bus.post(_viaTopLevelNavigationEvent);
      }
    };
    this.setOnItemClickListenerExcludingHeaderViews(_function);
    // The request factory receives a key from executeRequest and builds the tips call for the
    // brand held in the arguments. The success procedure passes the response's tips list to
    // updateList.
    final Function1<String,DrSpringAndroidSpiceRequest<AnyTipsResponse>> _function_1 = new Function1<String,DrSpringAndroidSpiceRequest<AnyTipsResponse>>() {
        public DrSpringAndroidSpiceRequest<AnyTipsResponse> apply(final String requestKey) {
          return TipListFragment.this.getRequests().tips(TipListFragment.this.getArguments().getLong("brand_id"), requestKey);
        }
      };
    final Procedure1<AnyTipsResponse> _function_2 = new Procedure1<AnyTipsResponse>() {
        public void apply(final AnyTipsResponse response) {
          List<Tip> _list = response.tips;
          TipListFragment.this.updateList(_list);
        }
      };
    this.h().executeRequest("tips", null, null, _function_1, null, _function_2);
  }
  
  public void updateList(final List<Tip> tips) {
    boolean _equals = Objects.equal(this.getListAdapter(), null);
    if (_equals) {
      // First response: a new adapter is created with tip.id as each row's stable id,
      // TipListRowViewHolder as the row binder, and the app, which that holder's constructor
      // takes.
      FragmentActivity _activity = this.getActivity();
      final Function1<Tip,Long> _function = new Function1<Tip,Long>() {
        public Long apply(final Tip tip) {
          return tip.id;
        }
      };
      Class<TipListRowViewHolder> _class = TipListRowViewHolder.class;
      PrApp _app = this.getApp();
      this.setListAdapter(new BaseViewHoldingListAdapter<>(tips, _activity, R.layout.snippet_simple_text_2_and_thumbnail_list_row, _function, _class, _app));
    } else {
      // Later responses replace the data inside the existing adapter instead of setting a new one,
      // so the ListView keeps the same adapter.
      ListAdapter _listAdapter = this.getListAdapter();
      ((BaseViewHoldingListAdapter) _listAdapter).setList(tips);
    }
  }
}

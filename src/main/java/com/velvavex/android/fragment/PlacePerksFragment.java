/*
 * Shows one place's perks as a list with a header giving the place's name and address.
 * viaTopLevelNavigationEvent packs the place and a copy of its perks into an arguments bundle
 * inside a navigation event naming this class. onCreate reads them back under the same "place" and
 * "perks" keys, so the two must stay in step. Tapping a perk posts another navigation event built
 * from the perk's campaign id and store URL.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Objects;
import com.google.common.collect.Maps;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.model.Perk;
import com.velvavex.android.server.model.Place;
import com.velvavex.android.util.BaseViewHoldingListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.json.JSONObject;

@SuppressWarnings("all")
public class PlacePerksFragment extends BaseSherlockListFragment {
  private List<Perk> perks;
  
  private Place place;
  
  public PlacePerksFragment() {
  }
  
  /**
   * putParcelableArrayList needs an ArrayList, so the perks are copied into one. A null perks list
   * throws NullPointerException in the ArrayList constructor.
   */
  public static TopLevelNavigationEvent viaTopLevelNavigationEvent(final Place place, final List<Perk> perks) {
    Class<PlacePerksFragment> _class = PlacePerksFragment.class;
    Bundle _bundle = new Bundle();
    final Procedures.Procedure1<Bundle> _function = new Procedures.Procedure1<Bundle>() {
      public void apply(final Bundle it) {
        it.putParcelable("place", place);
        ArrayList<Perk> _arrayList = new ArrayList<Perk>(perks);
        it.putParcelableArrayList("perks", _arrayList);
      }
    };
    Bundle _doubleArrow = ObjectExtensions.<Bundle>operator_doubleArrow(_bundle, _function);
    TopLevelNavigationEvent _topLevelNavigationEvent = new TopLevelNavigationEvent(_class, _doubleArrow);
    return _topLevelNavigationEvent;
  }
  
  /**
   * getArguments must return the bundle built by viaTopLevelNavigationEvent; without it the first
   * lookup throws NullPointerException. The analytics event, carrying the place id, is sent only
   * on a fresh creation.
   */
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle _arguments = this.getArguments();
    ArrayList<Perk> _parcelableArrayList = _arguments.<Perk>getParcelableArrayList("perks");
    this.perks = _parcelableArrayList;
    Bundle _arguments_1 = this.getArguments();
    Parcelable _parcelable = _arguments_1.getParcelable("place");
    this.place = ((Place) _parcelable);
    boolean _equals = Objects.equal(savedInstanceState, null);
    if (_equals) {
      final MixpanelAPI _mixpanel = this.h().getMixpanel();
      final HashMap<String, Object> _newHashMap = Maps.<String, Object>newHashMap();
      _newHashMap.put("itemId", this.place.id);
      final Map<String, Object> _unmodifiableMap = Collections.unmodifiableMap(_newHashMap);
      JSONObject _jSONObject = new JSONObject(_unmodifiableMap);
      _mixpanel.track("LocationDetails", _jSONObject);
    }
  }
  
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    final Runnable _function = new Runnable() {
      public void run() {
        FragmentActivity _activity = PlacePerksFragment.this.getActivity();
        LayoutInflater _layoutInflater = _activity.getLayoutInflater();
        // The header is inflated with no parent and filled from the place's name and address; the
        // two text views sit under the platform's text1 and text2 ids.
        final View placeInfoView = _layoutInflater.inflate(R.layout.snippet_centered_title_and_description, null);
        View _findViewById = placeInfoView.findViewById(android.R.id.text1);
        TextView _cast = ((TextView) _findViewById);
        _cast.setText(PlacePerksFragment.this.place.name);
        View _findViewById_1 = placeInfoView.findViewById(android.R.id.text2);
        TextView _cast_1 = ((TextView) _findViewById_1);
        _cast_1.setText(PlacePerksFragment.this.place.address);
        ListView _listView = PlacePerksFragment.this.getListView();
        _listView.addHeaderView(placeInfoView);
      }
    };
    this.runHeaderLogic(_function);
    final AdapterView.OnItemClickListener _function_1 = new AdapterView.OnItemClickListener() {
      public void onItemClick(final AdapterView<?> parent, final View clickView, final int position, final long id) {
        ListAdapter _listAdapter = PlacePerksFragment.this.getListAdapter();
        Object _item = _listAdapter.getItem(position);
        final Perk perk = ((Perk) _item);
        Long _campaign_id = perk.campaign_id;
        String _store_url = perk.store_url;
        TopLevelNavigationEvent _viaTopLevelNavigation = PerkFragment.viaTopLevelNavigation(_campaign_id, _store_url);
        PlacePerksFragment.this.getBus().post(_viaTopLevelNavigation);
      }
    };
    this.setOnItemClickListenerExcludingHeaderViews(_function_1);
    this.applyCardStyle(false, true);
    // An adapter is created only when none is set yet, so a rebuilt view keeps the existing one.
    // Each row's id is the perk's campaign id.
    ListAdapter _listAdapter = this.getListAdapter();
    boolean _equals = Objects.equal(_listAdapter, null);
    if (_equals) {
      FragmentActivity _activity = this.getActivity();
      final Functions.Function1<Perk, Long> _function_2 = new Functions.Function1<Perk, Long>() {
        public Long apply(final Perk it) {
          return it.campaign_id;
        }
      };
      final Functions.Function1<Perk, Long> idFunction = _function_2;
      PrApp _app = this.getApp();
      BaseViewHoldingListAdapter<Perk> _baseViewHoldingListAdapter = new BaseViewHoldingListAdapter<Perk>(this.perks, _activity, R.layout.snippet_simple_text_and_thumbnail_list_row, idFunction, PerkViewHolder.class, _app);
      this.setListAdapter(_baseViewHoldingListAdapter);
    }
  }
}

/*
 * Lists perks as cards and opens a perk's details when one is tapped. Its arguments select one of
 * two modes: a ready list stored under perks by viaTopLevelNavigation is shown at once, while
 * user_id and type stored by bundle make onViewCreated fetch the list from the server. In either
 * mode updateList stores the list, builds the empty-list message from the optional
 * view_pager_indicator_title argument and installs a new adapter.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.google.common.base.Objects;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.server.dto.AnyPerksResponse;
import com.velvavex.android.server.model.Perk;
import com.velvavex.android.util.BaseViewHoldingListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.eclipse.xtext.xbase.lib.StringExtensions;

@SuppressWarnings("all")
public class PerkListFragment extends BaseSherlockListFragment {
  /**
   * The list currently shown, taken from the arguments or from the server response.
   */
  private List<Perk> perks;
  
  @Inject
  Prefs_ prefs;
  
  public static TopLevelNavigationEvent viaTopLevelNavigation(final List<Perk> perks) {
    Class<PerkListFragment> _class = PerkListFragment.class;
    Bundle _bundle = new Bundle();
    final Procedures.Procedure1<Bundle> _function = new Procedures.Procedure1<Bundle>() {
      public void apply(final Bundle it) {
        List<Perk> _switchResult = null;
        boolean _matched = false;
        if (!_matched) {
          // instanceof is false for null, so a null list falls through to an empty one. For
          // example, null becomes an empty ArrayList, which still selects the ready-list mode, now
          // with nothing to show. The ArrayList copy is needed because putParcelableArrayList
          // accepts only an ArrayList.
          if (perks instanceof List) {
            _matched=true;
            _switchResult = perks;
          }
        }
        if (!_matched) {
          _switchResult = Collections.<Perk>emptyList();
        }
        it.putParcelableArrayList("perks", new ArrayList<Perk>(_switchResult));
      }
    };
    Bundle _doubleArrow = ObjectExtensions.<Bundle>operator_doubleArrow(_bundle, _function);
    TopLevelNavigationEvent _topLevelNavigationEvent = new TopLevelNavigationEvent(_class, _doubleArrow);
    return _topLevelNavigationEvent;
  }
  
  /**
   * These arguments have no perks key, which makes onViewCreated fetch the list. Callers may add
   * view_pager_indicator_title to the returned bundle.
   */
  public static Bundle bundle(final long userId, final String type) {
    Bundle _bundle = new Bundle();
    final Procedures.Procedure1<Bundle> _function = new Procedures.Procedure1<Bundle>() {
      public void apply(final Bundle it) {
        it.putLong("user_id", userId);
        it.putString("type", type);
      }
    };
    Bundle _doubleArrow = ObjectExtensions.<Bundle>operator_doubleArrow(_bundle, _function);
    return _doubleArrow;
  }
  
  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.applyCardStyle();
    final AdapterView.OnItemClickListener _function = new AdapterView.OnItemClickListener() {
      public void onItemClick(final AdapterView<?> parent, final View clickView, final int position, final long id) {
        // The tapped Perk supplies the store URL, while the perk id passed on is the row id that
        // the listener receives.
        Perk _perk = (Perk) PerkListFragment.this.getListAdapter().getItem(position);
        String _store_url = _perk.store_url;
        TopLevelNavigationEvent _viaTopLevelNavigation = PerkFragment.viaTopLevelNavigation(id, _store_url);
        PerkListFragment.this.getBus().post(_viaTopLevelNavigation);
      }
    };
    this.setOnItemClickListenerExcludingHeaderViews(_function);
    final Bundle _arguments = this.getArguments();
    // getParcelableArrayList returns null when the key is absent, which selects the server request
    // below.
    this.perks = _arguments.<Perk>getParcelableArrayList("perks");
    boolean _notEquals = (!Objects.equal(this.perks, null));
    if (_notEquals) {
      this.updateList(this.perks);
    } else {
      BaseFragmentHelper _h = this.h();
      final Functions.Function1<String,DrSpringAndroidSpiceRequest<AnyPerksResponse>> _function_1 = new Functions.Function1<String,DrSpringAndroidSpiceRequest<AnyPerksResponse>>() {
        // The user id and type from the arguments go to the perks request together with the String
        // that executeRequest supplies.
        public DrSpringAndroidSpiceRequest<AnyPerksResponse> apply(final String it) {
          Bundle _arguments = PerkListFragment.this.getArguments();
          long _long = _arguments.getLong("user_id");
          Bundle _arguments_1 = PerkListFragment.this.getArguments();
          String _string = _arguments_1.getString("type");
          DrSpringAndroidSpiceRequest<AnyPerksResponse> _perks = PerkListFragment.this.getRequests().perks(_long, _string, it);
          return _perks;
        }
      };
      final Procedures.Procedure1<AnyPerksResponse> _function_2 = new Procedures.Procedure1<AnyPerksResponse>() {
        public void apply(final AnyPerksResponse resp) {
          PerkListFragment.this.updateList(resp.perks);
        }
      };
      _h.executeRequest("perks", null, null, _function_1, null, _function_2);
    }
  }
  
  /**
   * Each call replaces the adapter, so the list shown always matches the last perks passed in.
   */
  private void updateList(final List<Perk> perks) {
    this.perks = perks;
    String _xifexpression = null;
    Bundle _arguments = this.getArguments();
    boolean _containsKey = _arguments.containsKey("view_pager_indicator_title");
    if (_containsKey) {
      Bundle _arguments_1 = this.getArguments();
      String title = _arguments_1.getString("view_pager_indicator_title");
      // A title of "Redeemed" gives "There are no redeemed perks."; without a title the text
      // becomes "There are no  perks.", with two spaces.
      String _firstLower = StringExtensions.toFirstLower(title);
      _xifexpression = _firstLower;
    } else {
      _xifexpression = "";
    }
    String title_1 = _xifexpression;
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("There are no ");
    _builder.append(title_1, "");
    _builder.append(" perks.");
    this.setEmptyText(_builder);
    FragmentActivity _activity = this.getActivity();
    // Maps each perk to its campaign_id for the adapter.
    final Functions.Function1<Perk,Long> _function = new Functions.Function1<Perk,Long>() {
      public Long apply(final Perk it) {
        return it.campaign_id;
      }
    };
    Class<PerkViewHolder> _class = PerkViewHolder.class;
    PrApp _app = this.getApp();
    this.setListAdapter(new BaseViewHoldingListAdapter<>(perks, _activity, R.layout.snippet_simple_text_and_thumbnail_list_row, _function, _class, _app));
  }
}

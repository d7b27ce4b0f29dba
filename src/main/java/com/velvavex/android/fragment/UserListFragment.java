/*
 * Lists the users passed in the fragment's arguments as card-styled rows with a name and a
 * thumbnail, and posts a profile navigation when a row is tapped. Callers build the arguments with
 * bundle, or a whole navigation event with viaTopLevelNavigation. onCreate reads the "users" list
 * back and builds the adapter, and onViewCreated then attaches it and the click listener, so the
 * adapter exists before the list needs it.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.model.User;
import com.velvavex.android.util.BaseViewHoldingListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class UserListFragment extends BaseSherlockListFragment {

  /**
   * Wraps this fragment class and its argument bundle into one event for the bus.
   */
  public static TopLevelNavigationEvent viaTopLevelNavigation(final List<User> users) {
    Class<UserListFragment> _class = UserListFragment.class;
    Bundle _bundle = UserListFragment.bundle(users);
    return new TopLevelNavigationEvent(_class, _bundle);
  }

  public static Bundle bundle(final List<User> users) {
    Bundle _bundle = new Bundle();
    final Procedures.Procedure1<Bundle> _function = new Procedures.Procedure1<Bundle>() {
      public void apply(final Bundle it) {
        // The list is copied into an ArrayList because the bundle stores only that type; a null
        // list throws here.
        ArrayList<User> _arrayList = new ArrayList<User>(users);
        it.putParcelableArrayList("users", _arrayList);
      }
    };
    return ObjectExtensions.<Bundle>operator_doubleArrow(_bundle, _function);
  }

  private BaseViewHoldingListAdapter<User> adapter;

  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle _arguments = this.getArguments();
    // Returns null if the arguments lack a "users" entry.
    final List<User> users = _arguments.<User>getParcelableArrayList("users");
    final FragmentActivity activity = this.getActivity();
    // The function given to the adapter maps each user to its id.
    final Functions.Function1<User,Long> _function = new Functions.Function1<User,Long>() {
      public Long apply(final User v) {
        return v.id;
      }
    };
    final Class<UserListRowViewHolder> viewHolderClz = UserListRowViewHolder.class;
    PrApp _app = this.getApp();
    this.adapter = new BaseViewHoldingListAdapter<User>(users, activity, R.layout.snippet_simple_text_and_thumbnail_list_row, _function, viewHolderClz, _app);
  }

  public void onViewCreated(final View view, final Bundle saveInstanceState) {
    super.onViewCreated(view, saveInstanceState);
    // The card style is applied before the adapter is set.
    this.applyCardStyle();
    this.setListAdapter(this.adapter);
    final AdapterView.OnItemClickListener _function = new AdapterView.OnItemClickListener() {
      public void onItemClick(final AdapterView<?> parent, final View v, final int pos, final long id) {
        // id is the adapter's item id for the tapped row, passed on as the profile to show.
        TopLevelNavigationEvent _viaTopLevelNavigation = ProfileFragment.viaTopLevelNavigation(id);
        UserListFragment.this.getBus().post(_viaTopLevelNavigation);
      }
    };
    // Header rows are left out, so only taps on user rows post a navigation event.
    this.setOnItemClickListenerExcludingHeaderViews(_function);
  }
}

/*
 * Offers a fixed menu of six ways to find people, each row a map of thumbnail, name, description
 * and an action Runnable. A SimpleAdapter binds the first three keys to the row views, and a click
 * runs the row's action. Every action posts a navigation event that opens FindPeopleListFragment
 * with a type string; the Contacts entry first gathers the phone's contact emails. The Facebook
 * entry chains three asynchronous steps: it obtains a read session, then the user's Facebook id,
 * then that user's friend ids from the Graph API, and only then navigates with those ids.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import butterknife.Views;

import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.google.common.collect.Lists;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.velvavex.android.R;
import com.velvavex.android.util.EmailUtil;
import com.velvavex.android.util.FbSessionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.json.JSONArray;

@SuppressWarnings("all")
public class FindPeopleFragment extends BaseSherlockListFragment {
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.applyCardStyle();
        // Rows appear in this order; the type strings posted here must equal the ones
        // FindPeopleListFragment.onRefreshList compares against, so renaming one side alone breaks
        // the match.
        List<HashMap<String,Object>> _unmodifiableList = Collections.<HashMap<String,Object>>unmodifiableList(Lists.<HashMap<String,Object>>newArrayList(
          this.item(R.drawable.find_power_primpers, "Power Primpers", "The beauty bloggers and makeup pro\'s on top of trends and how-to\'s. Get educated by their cosmetic mastery.", 
            new Runnable() {
                public void run() {
                    FindPeopleFragment.this.getBus().post(FindPeopleListFragment.viaTopLevelNavigation(
                      FindPeopleListFragment.POWER_PRIMPERS, null, null, false, null, null));
                }
            }), 
          this.item(R.drawable.find_mavens, "Makeup Mavens", "Find your skin twin & beauty phenotype from our masterful group of mavens. These expert bloggers really know what products work for them.", 
            new Runnable() {
                public void run() {
                    FindPeopleFragment.this.getBus().post(FindPeopleListFragment.viaTopLevelNavigation(
                      FindPeopleListFragment.MAKEUP_MAVENS, null, null, false, null, null));
                }
            }), 
          this.item(R.drawable.find_friends, "Facebook", "Find your Facebook friends.", 
            new Runnable() {
                // Tracks the tap, then starts the Facebook chain; navigation happens later from
                // fetchFbFriendsImpl's callback, not from here.
                public void run() {
                    BaseFragmentHelper _h = FindPeopleFragment.this.h();
                    MixpanelAPI _mixpanel = _h.getMixpanel();
                    _mixpanel.track("People_Friends_FB", null);
                    FindPeopleFragment.this.fetchFbFriends();
                }
            }), 
          this.item(R.drawable.find_brands, "Beauty Brands", "Follow these brands.", 
            new Runnable() {
                public void run() {
                    BaseFragmentHelper _h = FindPeopleFragment.this.h();
                    MixpanelAPI _mixpanel = _h.getMixpanel();
                    _mixpanel.track("People_BeautyBrands", null);
                    FindPeopleFragment.this.getBus().post(FindPeopleListFragment.viaTopLevelNavigation(
                      "Beauty Brands", null, null, false, null, null));
                }
            }), 
          this.item(R.drawable.find_friends, "Contacts", "Find your phone contacts.", 
            new Runnable() {
                // Contact emails are read when the row is tapped, so the list reflects the
                // contacts at that moment, and they travel to the list fragment in its arguments.
                public void run() {
                    BaseFragmentHelper _h = FindPeopleFragment.this.h();
                    MixpanelAPI _mixpanel = _h.getMixpanel();
                    _mixpanel.track("People_Friends_Contacts", null);
                    FragmentActivity _activity = FindPeopleFragment.this.getActivity();
                    final ArrayList<String> emails = EmailUtil.getContactEmails(_activity);
                    FindPeopleFragment.this.getBus().post(FindPeopleListFragment.viaTopLevelNavigation(
                      "Contacts", emails, null, false, null, null));
                }
            }), 
          this.item(R.drawable.find_friends, "Search", "Search for your friend by name or username.", 
            new Runnable() {
                // Passes showSearch true, unlike every other entry.
                public void run() {
                    BaseFragmentHelper _h = FindPeopleFragment.this.h();
                    MixpanelAPI _mixpanel = _h.getMixpanel();
                    _mixpanel.track("People_Friends_Search", null);
                    FindPeopleFragment.this.getBus().post(FindPeopleListFragment.viaTopLevelNavigation(
                      "Search", null, null, true, null, null));
                }
            })));
        final List<HashMap<String,Object>> items = _unmodifiableList;
        final AdapterView.OnItemClickListener _function = new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long l) {
                // The row map comes back from the adapter, and its "action" Runnable runs directly
                // inside the click callback.
                ListAdapter _listAdapter = FindPeopleFragment.this.getListAdapter();
                Object _item = _listAdapter.getItem(position);
                final Map<String,Object> row = ((Map<String,Object>) _item);
                Object _get = row.get("action");
                Runnable _function = ((Runnable) _get);
                _function.run();
            }
        };
        this.setOnItemClickListenerExcludingHeaderViews(_function);
        FragmentActivity _activity = this.getActivity();
        // Only thumbnail, name and description are bound; SimpleAdapter treats the Integer
        // thumbnail as a drawable resource id for the ImageView, and the action entry stays in the
        // map for the click listener.
        SimpleAdapter _simpleAdapter = new SimpleAdapter(_activity, items, R.layout.snippet_find_people, new String[] { "thumbnail", "name", "description" }, new int[] { R.id.thumbnail, R.id.name, R.id.description });
        this.setListAdapter(_simpleAdapter);
    }
    
    /**
     * Builds one menu row map under the keys that the adapter and the click listener read.
     */
    private HashMap<String,Object> item(final int thumbnail, final String name, final String description, final Runnable action) {
        HashMap<String,Object> _hashMap = CollectionLiterals.<String, Object>newHashMap();
        final HashMap<String,Object> _result = _hashMap;
        _result.put("thumbnail", Integer.valueOf(thumbnail));
        _result.put("name", name);
        _result.put("description", description);
        _result.put("action", action);
        return _result;
    }
    
    /**
     * Shows a loading message and starts the Facebook session lookup; the friends request waits
     * until both the session and the user's Facebook id are available. Returns whatever the
     * session retriever's start returns.
     */
    private int fetchFbFriends() {
        int _xblockexpression = 0;
        {
            this.getCroutonController().showCrouton("Loading friends...");
            final FragmentManager fragmentManager = this.getFragmentManager();
            final Procedure1<Session> _function = new Procedure1<Session>() {
                public void apply(final Session session) {
                    // Looked up again when the session arrives, while the outer fragmentManager
                    // was captured when the chain started.
                    FragmentManager _fragmentManager = FindPeopleFragment.this.getFragmentManager();
                    final Procedure1<String> _function = new Procedure1<String>() {
                        public void apply(final String fbId) {
                            FindPeopleFragment.this.fetchFbFriendsImpl(session, fbId);
                        }
                    };
                    new FbIdRetriever(_fragmentManager, true, _function).start();
                }
            };
            final FbSessionRetriever fbSessionRetriever = new FbSessionRetriever(fragmentManager, true, FbSessionType.READ, _function);
            int _start = fbSessionRetriever.start();
            _xblockexpression = (_start);
        }
        return _xblockexpression;
    }
    
    /**
     * Requests the friends of fbId through the Graph path "<fbId>/friends", asking only for the id
     * field; an fbId of "123" gives path "123/friends" with fields=id.
     */
    private RequestAsyncTask fetchFbFriendsImpl(final Session session, final String fbId) {
        StringBuilder _builder = new StringBuilder(String.valueOf(fbId));
        _builder.append("/friends");
        Request request = Request.newGraphPathRequest(session, _builder.toString(), null);
        // Joined with commas into the fields parameter, so adding "name" here would request both
        // fields in one list.
        List<String> _newArrayList = CollectionLiterals.<String>newArrayList("id");
        final List<String> _list = _newArrayList;
        Bundle _parameters = request.getParameters();
        Bundle _doubleArrow = ObjectExtensions.<Bundle>operator_doubleArrow(_parameters, new Procedure1<Bundle>() {
            public void apply(final Bundle it) {
                String _join = IterableExtensions.join(_list, ",");
                it.putString("fields", _join);
            }
        });
        request.setParameters(_doubleArrow);
        final Request.Callback _function = new Request.Callback() {
            public void onCompleted(final Response response) {
                // The friends arrive under "data" as a JSON array, wrapped as GraphUser objects
                // only so each id can be read.
                GraphObject _graphObject = response.getGraphObject();
                Object _property = _graphObject.getProperty("data");
                final JSONArray rawFriends = ((JSONArray) _property);
                GraphObjectList<GraphUser> _createList = GraphObject.Factory.<GraphUser>createList(rawFriends, GraphUser.class);
                GraphObjectList<GraphUser> friends = _createList;
                final Function1<GraphUser,String> _function = new Function1<GraphUser,String>() {
                    public String apply(final GraphUser it) {
                        String _id = it.getId();
                        return _id;
                    }
                };
                List<String> friendFbIds = ListExtensions.<GraphUser, String>map(friends, _function);
                // Posts the "Facebook" type with the friend ids, which
                // FindPeopleListFragment.bundle stores under "fbFriends" for its Facebook request.
                FindPeopleFragment.this.getBus().post(FindPeopleListFragment.viaTopLevelNavigation(
                  "Facebook", null, friendFbIds, false, null, null));
            }
        };
        request.setCallback(_function);
        RequestAsyncTask _executeAsync = request.executeAsync();
        return _executeAsync;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears any view fields Butterknife injected on this fragment.
        Views.reset(this);
    }
}

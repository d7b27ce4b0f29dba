/*
 * Shows a list of users with follow state per row, either handed in ready-made or loaded as one
 * user's followers or followed users. The arguments pick the mode: a "users" list is shown as
 * given, optionally with a search box, while "user_id" and "followers" drive onRefreshList to
 * fetch it. Every result, preset, loaded or searched, ends in updateList, which waits for the
 * view, builds the row adapter once and afterwards only swaps its list. Separately, the signed-in
 * user's followed users are fetched into a list the rows use, and the adapter is refreshed when
 * they arrive.
 */
package com.velvavex.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.AccessTokenRetriever;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.server.dto.AnyFollowersResponse;
import com.velvavex.android.server.dto.AnyFollowingResponse;
import com.velvavex.android.server.dto.AnyPeopleResponse;
import com.velvavex.android.server.model.User;
import com.velvavex.android.util.BaseViewHoldingListAdapter;
import com.velvavex.android.util.BundleBuilder;
import com.velvavex.android.util.PrefsExtension;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class FollowableUserListFragment extends BaseSherlockListFragment {

    
    
    @InjectView(R.id.search_box)
    EditText searchBox;
    
    @InjectView(R.id.progressContainer)
    View progressView;
    
    @InjectView(R.id.search_bar)
    ViewGroup searchBar;
    
    @Inject 
    protected Prefs_ prefs;
    /**
     * Users the current user follows, handed to the list rows
     */
    private final ArrayList<User> usersFollowedByMe = CollectionLiterals.newArrayList();
    
    
   
    /**
     * A user's followers or the users they follow
     */
    public static TopLevelNavigationEvent viaTopLevelNavigation(final long userId, final boolean followers) {
        // No "users" key is set here, so onViewCreated will fetch the list with onRefreshList.
        return new TopLevelNavigationEvent(FollowableUserListFragment.class, bundle(userId, followers));
    }
    
    /**
     * A group of people
     */
    public static TopLevelNavigationEvent viaTopLevelNavigation(final ArrayList<User> users, final boolean showSearch) {
        // With "users" set, onCreate shows the list at once and onViewCreated skips the fetch;
        // "showSearch" decides whether the search bar is made visible.
        return new TopLevelNavigationEvent(FollowableUserListFragment.class, 
                ObjectExtensions.operator_doubleArrow(new Bundle(), new Procedures.Procedure1<Bundle>() {
                    public void apply(Bundle it) {
                        it.putParcelableArrayList("users", users);
                        it.putBoolean("showSearch", showSearch);
                    }
                }));
    }
    
    /**
     * A user's followers or the users they follow
     */
    public static Bundle bundle(final long userId, final boolean followers) {
        return new BundleBuilder()
            .putLong("user_id", userId)
            .putBoolean("followers", followers).build();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
	    	// A "user_id" bundle has no "users" key, so this is null and the list is loaded later
	    	// in onViewCreated instead.
	    	final ArrayList<User> users = getArguments().getParcelableArrayList("users");
	        //Was this called with a group of people?
	        if (users != null) {
	            updateList(users);
	        }
        
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
       return inflater.inflate(R.layout.fragment_followable_user_list, container, false);
    }

    
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	// Fills searchBox, progressView and searchBar; everything below that touches them relies
    	// on this running first.
    	Views.inject(this, view);
        
      
        final String title = getArguments() != null ? getArguments().getString("title") : null;
        final String description = getArguments() != null ? getArguments().getString("description") : null;
        
        if (title != null) {
            // Inflated with a null parent since addHeaderView attaches it to the list.
            final View header = getActivity().getLayoutInflater().inflate(R.layout.snippet_centered_title_and_description, null);
            ((TextView) header.findViewById(android.R.id.text1)).setText(title);
            ((TextView) header.findViewById(android.R.id.text2)).setText(description);
            runHeaderLogic(new Runnable() {
                
                public void run() {
                    getListView().addHeaderView(header);
                }
            });
            
        }
        applyCardStyle();
    
        // Bundle.getBoolean returns false for a missing key, so a "user_id" bundle does not make
        // the search bar visible here.
        if (getArguments().getBoolean("showSearch")) {
            searchBar.setVisibility(View.VISIBLE);
        }
        
        //load the users I follow; the list rows use them.
        h().executeRequest(null, false, null, new Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyFollowingResponse>>() {
              // Uses the signed-in user's id from prefs, not the "user_id" argument, so the rows
              // reflect whom the current user follows.
              public DrSpringAndroidSpiceRequest<AnyFollowingResponse> apply(String it) {
                  return getRequests().following(PrefsExtension.userIdValue(prefs));
              }
          }, null, new Procedures.Procedure1<AnyFollowingResponse>() {
                  public void apply(AnyFollowingResponse it) {
                      // Filled in place, keeping the same list object that updateList passes to
                      // the adapter.
                      usersFollowedByMe.clear();
                      usersFollowedByMe.addAll(it.following);
                      
                      // The response can arrive before updateList has set an adapter, in which
                      // case there is nothing to refresh yet.
                      BaseAdapter adapter = ((BaseAdapter)getListAdapter());
                      if (adapter != null) {
                    	  ((BaseAdapter)getListAdapter()).notifyDataSetChanged();
                      }
                }
        });
        
        final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent ev) {
                // Only the keyboard's search action runs a query and hides the keyboard; other
                // actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String query = searchBox.getText().toString();
                    search(query);
                    ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(searchBox.getWindowToken(),0);                
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        };
        
        searchBox.setOnEditorActionListener(editorActionListener);
       
        
        getListView().setItemsCanFocus(true);
        
        setOnItemClickListenerExcludingHeaderViews(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View clickView, final int position,
                    final long id) {

                // The id is the row id the adapter reports, which its id function sets to the
                // user's id, so this opens that user's profile.
                getBus().post(ProfileFragment.viaTopLevelNavigation(id));
            }
        });
        
     
        // A preset "users" list is shown as given; only a "user_id" list is loaded.
        if (getArguments().getParcelableArrayList("users") == null) {
            onRefreshList();
        }
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Clears the injected view fields so they do not outlive the destroyed view.
    	Views.reset(this);
    }
    
    public void updateList(final List<User> users) {
        // Without a view the list cannot be touched, so the call is saved as a Runnable that
        // repeats it with the same users.
        if (!hasView) {
            onViewCreatedListSetter = new Runnable() {
                public void run() {
                    updateList(users);
                }
            };
        } else {
        	((TextView)getListView().getEmptyView()).setText("No matching people.");
        	// Hides the progress container once any result arrives, including an empty one, where
        	// the empty view then shows "No matching people."
        	progressView.setVisibility(View.GONE);
        	
        	
        	// The adapter is built on the first result only; later results, such as a search,
        	// replace its list through setList, so the same adapter and its followed-users list
        	// are kept.
        	if (null == getListAdapter()) {
        		setListAdapter(new BaseViewHoldingListAdapter<>(users,
                        getActivity(), 
                        R.layout.snippet_followable_user_list_row, 
                        new Functions.Function1<User,Long>() {
                            public Long apply(final User user) {
                                // Supplies each row's id, which onItemClick receives as id.
                                return user.id;
                            }
                        },
                        FollowableUserListRowViewHolder.class,
                        getApp(),
                        usersFollowedByMe,
                        prefs,
                        this));
        	} else {
        		((BaseViewHoldingListAdapter)getListAdapter()).setList(users);
        	}
        }
    }

    public AccessTokenRetriever onRefreshList() {
        // A missing "followers" flag reads as false, loading the users this user follows.
        final boolean isFollowers = getArguments().getBoolean("followers");
        // Both branches show "Loading" and end in updateList; they differ only in the request sent
        // and the response field read.
        return isFollowers ?
            h().executeRequest("Loading", false, null, 
                    new Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyFollowersResponse>>() {
                public DrSpringAndroidSpiceRequest<AnyFollowersResponse> apply(String it) {
                    return getRequests().followers(getArguments().getLong("user_id"));
                }
            }, null, new Procedures.Procedure1<AnyFollowersResponse>() {
                public void apply(AnyFollowersResponse it) {
                    updateList(it.followers);
                }
            })
            :
            h().executeRequest("Loading", false, null, 
                    new Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyFollowingResponse>>() {
                public DrSpringAndroidSpiceRequest<AnyFollowingResponse> apply(String it) {
                    return getRequests().following(getArguments().getLong("user_id"));
                }
            }, null, new Procedures.Procedure1<AnyFollowingResponse>() {
                public void apply(AnyFollowingResponse it) {
                    updateList(it.following);
                }
            }) 
        ;
    }
    

   

   private AccessTokenRetriever search(final String query) {
       final AccessTokenRetriever rv = h().executeRequest("Searching", true, null, new Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyPeopleResponse>>() {
        public DrSpringAndroidSpiceRequest<AnyPeopleResponse> apply(String it) {
            // Sends the raw box text as the query; the result replaces the current list through
            // updateList.
            return getRequests().findPrimper(query);
        }
    }, null, new Procedures.Procedure1<AnyPeopleResponse>() {
        public void apply(AnyPeopleResponse it) {
            updateList(it.people);
        }
    });
       return rv;
   }
}

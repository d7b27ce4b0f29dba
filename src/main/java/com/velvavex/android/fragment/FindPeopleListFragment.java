/*
 * Lists people of one kind, chosen by a type string in the fragment arguments. Callers build the
 * arguments with bundle, usually through viaTopLevelNavigation, which wraps them in a navigation
 * event for this class. onRefreshList reads the type back and starts the matching server request
 * for power primpers, makeup mavens, beauty brands, Facebook friends or contacts. Each success
 * hands the response's people to updateList from the parent class. The Facebook and contacts
 * requests also read the id or email lists stored in the same arguments.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.google.common.base.Objects;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.AccessTokenRetriever;
import com.velvavex.android.server.dto.AnyPeopleResponse;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

@SuppressWarnings("all")
public class FindPeopleListFragment extends FollowableUserListFragment {
    /**
     * Shared with FindPeopleFragment so the type it posts and the type compared in onRefreshList
     * stay equal.
     */
    protected static final String POWER_PRIMPERS = "Power Primpers";
    
    protected static final String MAKEUP_MAVENS = "Makeup Mavens";
    
    /**
     * Wraps the arguments from bundle in a TopLevelNavigationEvent naming this class as the
     * fragment to show.
     */
    public static TopLevelNavigationEvent viaTopLevelNavigation(final String findPeopleType, final List<String> emails, final List<String> fbFriendIds, final boolean showSearch, final String title, final String description) {
        TopLevelNavigationEvent _topLevelNavigationEvent = new TopLevelNavigationEvent(
          FindPeopleListFragment.class, 
          FindPeopleListFragment.bundle(findPeopleType, emails, fbFriendIds, showSearch, title, description));
        return _topLevelNavigationEvent;
    }
    
    /**
     * Packs the navigation parameters under fixed keys that onRefreshList reads back; a null list
     * leaves its key out entirely.
     */
    public static Bundle bundle(final String findPeopleType, final List<String> emails, final List<String> fbFriendIds, final boolean showSearch, final String title, final String description) {
        Bundle _bundle = new Bundle();
        Bundle _doubleArrow = ObjectExtensions.<Bundle>operator_doubleArrow(_bundle, new Procedure1<Bundle>() {
            public void apply(final Bundle it) {
                it.putString("findPeopleType", findPeopleType);
                boolean _notEquals = (!Objects.equal(emails, null));
                if (_notEquals) {
                    // Copied into an ArrayList because Bundle stores string lists as ArrayList, so
                    // the caller may pass any List.
                    ArrayList<String> _arrayList = new ArrayList<String>(emails);
                    it.putStringArrayList("emails", _arrayList);
                }
                boolean _notEquals_1 = (!Objects.equal(fbFriendIds, null));
                if (_notEquals_1) {
                    ArrayList<String> _arrayList_1 = new ArrayList<String>(fbFriendIds);
                    // Stored under "fbFriends", the key the Facebook branch reads.
                    it.putStringArrayList("fbFriends", _arrayList_1);
                }
                // Always stored, unlike the lists; a null title or description is stored as null.
                it.putBoolean("showSearch", showSearch);
                it.putString("title", title);
                it.putString("description", description);
            }
        });
        return _doubleArrow;
    }
    
    @Override
    public AccessTokenRetriever onRefreshList() {
        AccessTokenRetriever _xblockexpression = null;
        {
            final Bundle args = this.getArguments();
            boolean _isHandled = false;
            String _string = args.getString("findPeopleType");
            final String findPeopleType = _string;
            boolean _equals = Objects.equal(findPeopleType, FindPeopleListFragment.POWER_PRIMPERS);
            if (_equals) {
                _isHandled = true;
                AccessTokenRetriever _xifexpression = null;
                BaseFragmentHelper _h = this.h();
                final Function1<String,DrSpringAndroidSpiceRequest<AnyPeopleResponse>> _function = new Function1<String,DrSpringAndroidSpiceRequest<AnyPeopleResponse>>() {
                    public DrSpringAndroidSpiceRequest<AnyPeopleResponse> apply(final String accessToken) {
                        // The token isn't used for this request, nor for makeup mavens, beauty
                        // brands or contacts; only the Facebook request receives it.
                        DrSpringAndroidSpiceRequest<AnyPeopleResponse> _powerPrimpers = FindPeopleListFragment.this.getRequests().powerPrimpers();
                        return _powerPrimpers;
                    }
                };
                final Procedure1<AnyPeopleResponse> _function_1 = new Procedure1<AnyPeopleResponse>() {
                    public void apply(final AnyPeopleResponse it) {
                        FindPeopleListFragment.this.updateList(it.people);
                    }
                };
                // Passes false where the comment list's reload passes true to bypass the cache,
                // and passes no views or error handler.
                AccessTokenRetriever _executeRequest = _h.<AnyPeopleResponse>executeRequest("power primpers", false, null, _function, null, _function_1);
                _xifexpression = (_executeRequest);
                _xblockexpression = _xifexpression;
            }
            boolean _equals_1 = Objects.equal(findPeopleType, FindPeopleListFragment.MAKEUP_MAVENS);
            if ((!_isHandled) && _equals_1) {
                _isHandled = true;
                AccessTokenRetriever _xifexpression_1 = null;
                BaseFragmentHelper _h_1 = this.h();
                final Function1<String,DrSpringAndroidSpiceRequest<AnyPeopleResponse>> _function_2 = new Function1<String,DrSpringAndroidSpiceRequest<AnyPeopleResponse>>() {
                    public DrSpringAndroidSpiceRequest<AnyPeopleResponse> apply(final String accessToken) {
                        DrSpringAndroidSpiceRequest<AnyPeopleResponse> _makeupMavens = FindPeopleListFragment.this.getRequests().makeupMavens();
                        return _makeupMavens;
                    }
                };
                final Procedure1<AnyPeopleResponse> _function_3 = new Procedure1<AnyPeopleResponse>() {
                    public void apply(final AnyPeopleResponse it) {
                        FindPeopleListFragment.this.updateList(it.people);
                    }
                };
                AccessTokenRetriever _executeRequest_1 = _h_1.<AnyPeopleResponse>executeRequest("makeup mavens", false, null, _function_2, null, _function_3);
                _xifexpression_1 = (_executeRequest_1);
                _xblockexpression = _xifexpression_1;
            }
            boolean _equals_2 = Objects.equal(findPeopleType, "Beauty Brands");
            if ((!_isHandled) && _equals_2) {
                _isHandled = true;
                AccessTokenRetriever _xifexpression_2 = null;
                BaseFragmentHelper _h_2 = this.h();
                final Function1<String,DrSpringAndroidSpiceRequest<AnyPeopleResponse>> _function_4 = new Function1<String,DrSpringAndroidSpiceRequest<AnyPeopleResponse>>() {
                    public DrSpringAndroidSpiceRequest<AnyPeopleResponse> apply(final String accessToken) {
                        DrSpringAndroidSpiceRequest<AnyPeopleResponse> _beautyBrands = FindPeopleListFragment.this.getRequests().beautyBrands();
                        return _beautyBrands;
                    }
                };
                final Procedure1<AnyPeopleResponse> _function_5 = new Procedure1<AnyPeopleResponse>() {
                    public void apply(final AnyPeopleResponse it) {
                        FindPeopleListFragment.this.updateList(it.people);
                    }
                };
                AccessTokenRetriever _executeRequest_2 = _h_2.<AnyPeopleResponse>executeRequest("beauty brands", false, null, _function_4, null, _function_5);
                _xifexpression_2 = (_executeRequest_2);
                _xblockexpression = _xifexpression_2;
            }
            // This type comes from FindPeopleFragment after it has already fetched the friend ids
            // from the Graph API.
            boolean _equals_3 = Objects.equal(findPeopleType, "Facebook");
            if ((!_isHandled) && _equals_3) {
                _isHandled = true;
                AccessTokenRetriever _xifexpression_3 = null;
                BaseFragmentHelper _h_3 = this.h();
                final Function1<String,DrSpringAndroidSpiceRequest<AnyPeopleResponse>> _function_6 = new Function1<String,DrSpringAndroidSpiceRequest<AnyPeopleResponse>>() {
                    public DrSpringAndroidSpiceRequest<AnyPeopleResponse> apply(final String accessToken) {
                        // The arguments are read when the request is built; the ids are whatever
                        // bundle stored under "fbFriends".
                        Bundle _arguments = FindPeopleListFragment.this.getArguments();
                        ArrayList<String> _stringArrayList = _arguments.getStringArrayList("fbFriends");
                        DrSpringAndroidSpiceRequest<AnyPeopleResponse> _postFacebookIds = FindPeopleListFragment.this.getRequests().postFacebookIds(_stringArrayList, accessToken);
                        return _postFacebookIds;
                    }
                };
                final Procedure1<AnyPeopleResponse> _function_7 = new Procedure1<AnyPeopleResponse>() {
                    public void apply(final AnyPeopleResponse it) {
                        FindPeopleListFragment.this.updateList(it.people);
                    }
                };
                AccessTokenRetriever _executeRequest_3 = _h_3.<AnyPeopleResponse>executeRequest("Loading Facebook friends", false, null, _function_6, null, _function_7);
                _xifexpression_3 = (_executeRequest_3);
                _xblockexpression = _xifexpression_3;
            }
            boolean _equals_4 = Objects.equal(findPeopleType, "Contacts");
            if ((!_isHandled) && _equals_4) {
                _isHandled = true;
                AccessTokenRetriever _xifexpression_4 = null;
                BaseFragmentHelper _h_4 = this.h();
                final Function1<String,DrSpringAndroidSpiceRequest<AnyPeopleResponse>> _function_8 = new Function1<String,DrSpringAndroidSpiceRequest<AnyPeopleResponse>>() {
                    public DrSpringAndroidSpiceRequest<AnyPeopleResponse> apply(final String accessToken) {
                        Bundle _arguments = FindPeopleListFragment.this.getArguments();
                        // Uses the phone contact emails stored under "emails" by bundle.
                        ArrayList<String> _stringArrayList = _arguments.getStringArrayList("emails");
                        DrSpringAndroidSpiceRequest<AnyPeopleResponse> _findByEmail = FindPeopleListFragment.this.getRequests().findByEmail(_stringArrayList);
                        return _findByEmail;
                    }
                };
                final Procedure1<AnyPeopleResponse> _function_9 = new Procedure1<AnyPeopleResponse>() {
                    public void apply(final AnyPeopleResponse it) {
                        FindPeopleListFragment.this.updateList(it.people);
                    }
                };
                AccessTokenRetriever _executeRequest_4 = _h_4.<AnyPeopleResponse>executeRequest("contacts", false, null, _function_8, null, _function_9);
                _xifexpression_4 = (_executeRequest_4);
                _xblockexpression = _xifexpression_4;
            }
        }
        // Returns the retriever of the branch that ran, or null.
        return _xblockexpression;
    }
}

/*
 * Shows, loads, posts and deletes the comments of one feed item whose id arrives in the fragment
 * arguments under "feedItemId". Once the views are looked up in onViewCreated, refreshList fetches
 * the comments and hands them to updateList. updateList creates the list adapter on its first call
 * and swaps the adapter's list on later calls. Posting clears the text field at once, puts the
 * text back if the request fails, and reloads the whole list on success. Deleting from the
 * contextual action bar removes each confirmed comment from the adapter's list in place instead of
 * reloading. The three view fields are only set between onViewCreated and onDestroyView, and
 * updateList writes to emptyImage, so list updates need the view to exist.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.velvavex.android.R;
import com.velvavex.android.core.AccessTokenRetriever;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.server.dto.CommentsResponse;
import com.velvavex.android.server.dto.PostCommentResponse;
import com.velvavex.android.server.dto.VoidResponse;
import com.velvavex.android.server.model.Comment;
import com.velvavex.android.util.BaseViewHoldingListAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure2;
import org.json.JSONObject;

@SuppressWarnings("all")
public class FeedCommentListFragment extends BaseSherlockListFragment {
    /**
     * Read once in onCreate and used by the requests that load or post comments.
     */
    private long feedItemId;
    
    @Inject
    Prefs_ prefs;
    
    private EditText commentEditText;
    
    private ImageView emptyImage;
    
    private Button postButton;
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle _arguments = this.getArguments();
        // Bundle.getLong gives 0 when the key is missing, so a fragment created without
        // "feedItemId" ends up requesting comments for item 0.
        Long _feedItemId = _arguments.getLong("feedItemId");
        this.feedItemId = _feedItemId;
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with no parent, so the view isn't attached here; the fragment framework
        // attaches the returned view to its container.
        View _inflate = inflater.inflate(R.layout.fragment_feed_item_comment_list, null);
        return _inflate;
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.applyCardStyle();
        this.useCab();
        // The casts below throw ClassCastException if the layout's comment, empty_image or submit
        // views are of other types.
        View _findViewById = view.findViewById(R.id.comment);
        this.commentEditText = ((EditText) _findViewById);
        View _findViewById_1 = view.findViewById(R.id.empty_image);
        this.emptyImage = ((ImageView) _findViewById_1);
        View _findViewById_2 = view.findViewById(R.id.submit);
        this.postButton = ((Button) _findViewById_2);
        final View.OnClickListener _function = new View.OnClickListener() {
            public void onClick(final View it) {
                FeedCommentListFragment.this.postComment();
            }
        };
        this.postButton.setOnClickListener(_function);
        // Tapping a row posts a navigation event for the profile of that comment's author, read
        // from the adapter's Comment at the clicked position.
        final AdapterView.OnItemClickListener _function_1 = new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long l) {
                ListAdapter _listAdapter = FeedCommentListFragment.this.getListAdapter();
                Object _item = _listAdapter.getItem(position);
                Long _user_id = ((Comment) _item).user_id;
                FeedCommentListFragment.this.getBus().post(ProfileFragment.viaTopLevelNavigation((_user_id).longValue()));
            }
        };
        this.setOnItemClickListenerExcludingHeaderViews(_function_1);
        // Runs last because its success path ends in updateList, which needs emptyImage already
        // assigned.
        this.refreshList();
    }
    
    @Override
    public void onDestroyView() {
        // Dropping the references lets the destroyed view hierarchy be collected; onViewCreated
        // sets them again when a new view is made.
        super.onDestroyView();
        this.commentEditText = null;
        this.postButton = null;
        this.emptyImage = null;
    }
    
    @Override
    public void onCabDeleteClicked(final List<Long> itemIds) {
        // The ids come from the contextual action bar selection; the cast assumes updateList has
        // already installed a BaseViewHoldingListAdapter of comments.
        ListAdapter _listAdapter = this.getListAdapter();
        final BaseViewHoldingListAdapter<Comment> adapter = ((BaseViewHoldingListAdapter<Comment>) _listAdapter);
        // This is the adapter's own list: each successful delete below removes from it and then
        // passes the same list back to updateList.
        List<Comment> _list = adapter.getList();
        final List<Comment> list = _list;
        final Procedure1<Long> _function = new Procedure1<Long>() {
            public void apply(final Long commentId) {
                // Linear search by id; an id with no matching comment gives null and is skipped
                // without a request.
                final Function1<Comment,Boolean> _function = new Function1<Comment,Boolean>() {
                    public Boolean apply(final Comment it) {
                        return Boolean.valueOf(it.id == (commentId).longValue());
                    }
                };
                final Comment deletingComment = IterableExtensions.<Comment>findFirst(list, _function);
                boolean _notEquals = (!Objects.equal(deletingComment, null));
                if (_notEquals) {
                    Long _user_id = deletingComment.user_id;
                    // The author id is compared as text with the stored user id, so a user_id of
                    // 42 matches a stored "42".
                    String _string = _user_id.toString();
                    String _userId = FeedCommentListFragment.this.prefs.userId().get();
                    boolean _equals = Objects.equal(_string, _userId);
                    // only the current user's own comments get deleted
                    if (_equals) {
                        BaseFragmentHelper _h = FeedCommentListFragment.this.h();
                        // Each selected comment gets its own delete request built with the token
                        // the helper supplies; three selected own comments send three requests
                        // that finish independently.
                        final Function1<String,DrSpringAndroidSpiceRequest<VoidResponse>> _function_1 = new Function1<String,DrSpringAndroidSpiceRequest<VoidResponse>>() {
                            public DrSpringAndroidSpiceRequest<VoidResponse> apply(final String accessToken) {
                                Long _longValue = commentId;
                                DrSpringAndroidSpiceRequest<VoidResponse> _deleteFeedComment = FeedCommentListFragment.this.getRequests().deleteFeedComment((_longValue).longValue(), accessToken);
                                return _deleteFeedComment;
                            }
                        };
                        // On success only the deleted object is removed locally, so the list
                        // updates without another fetch and the other comments keep their order.
                        final Procedure1<VoidResponse> _function_2 = new Procedure1<VoidResponse>() {
                            public void apply(final VoidResponse it) {
                                list.remove(deletingComment);
                                FeedCommentListFragment.this.updateList(list);
                            }
                        };
                        // Passes CacheType.COMMENT, no views and no error handler; since the list
                        // is only changed in the success handler, a failed delete leaves it as it
                        // was.
                        _h.executeRequest("Deleting comment", Collections.<CacheType>unmodifiableList(Lists.<CacheType>newArrayList(CacheType.COMMENT)), null, _function_1, null, _function_2);
                    }
                }
            }
        };
        IterableExtensions.<Long>forEach(itemIds, _function);
    }
    
    /**
     * Fetches all comments for feedItemId and replaces the list shown; returns whatever
     * executeRequest returns.
     */
    public AccessTokenRetriever refreshList() {
        AccessTokenRetriever _xblockexpression = null;
        {
            final BaseFragmentHelper h = this.h();
            // The request is built inside a function of the access token, so it is made with
            // whatever token the helper supplies.
            final Function1<String,DrSpringAndroidSpiceRequest<CommentsResponse>> _function = new Function1<String,DrSpringAndroidSpiceRequest<CommentsResponse>>() {
                public DrSpringAndroidSpiceRequest<CommentsResponse> apply(final String accessToken) {
                    DrSpringAndroidSpiceRequest<CommentsResponse> _feedComments = FeedCommentListFragment.this.getRequests().feedComments(FeedCommentListFragment.this.feedItemId, accessToken);
                    return _feedComments;
                }
            };
            // The response's comments replace the whole list, so comments posted or deleted
            // elsewhere show up after a reload.
            final Procedure1<CommentsResponse> _function_1 = new Procedure1<CommentsResponse>() {
                public void apply(final CommentsResponse it) {
                    List<Comment> _list = it.comments;
                    FeedCommentListFragment.this.updateList(_list);
                }
            };
            // The cache is ignored: a reload after posting or deleting must not read the list that
            // the cache invalidation is still removing in the background.
            AccessTokenRetriever _executeRequest = h.<CommentsResponse>executeRequest("comments", true, null, _function, null, _function_1);
            _xblockexpression = (_executeRequest);
        }
        return _xblockexpression;
    }
    
    /**
     * Creates the adapter on the first call and reuses it afterward, so the list view keeps its
     * adapter and only the data changes.
     */
    public void updateList(final List<Comment> comments) {
        ListAdapter _listAdapter = this.getListAdapter();
        boolean _equals = Objects.equal(_listAdapter, null);
        if (_equals) {
            FragmentActivity _activity = this.getActivity();
            // Row ids come from Comment.id, the same field onCabDeleteClicked matches the selected
            // ids against.
            final Function1<Comment,Long> _function = new Function1<Comment,Long>() {
                public Long apply(final Comment it) {
                    return it.id;
                }
            };
            Class<FeedCommentListRowViewHolder> _class = FeedCommentListRowViewHolder.class;
            // The view holder class, current user id, this fragment and the app match the
            // parameters after the view in FeedCommentListRowViewHolder's constructor.
            String _get = this.prefs.userId().get();
            PrApp _app = this.getApp();
            BaseViewHoldingListAdapter<Comment> _baseViewHoldingListAdapter = new BaseViewHoldingListAdapter<Comment>(comments, _activity, R.layout.snippet_simple_text_3_and_thumbnail_list_row, _function, _class, _get, this, _app);
            this.setListAdapter(_baseViewHoldingListAdapter);
        } else {
            ListAdapter _listAdapter_1 = this.getListAdapter();
            BaseViewHoldingListAdapter<Comment> _function_1 = ((BaseViewHoldingListAdapter<Comment>) _listAdapter_1);
            _function_1.setList(comments);
        }
        // An empty list shows the empty image and any other hides it; 0 comments gives VISIBLE, 3
        // gives GONE.
        boolean _isEmpty = comments.isEmpty();
        int _emptyVisibility = _isEmpty ? View.VISIBLE : View.GONE;
        this.emptyImage.setVisibility(_emptyVisibility);
    }
    
    /**
     * Sends the text in the comment field as a new comment on feedItemId.
     */
    private AccessTokenRetriever postComment() {
        AccessTokenRetriever _xblockexpression = null;
        {
            Editable _text = this.commentEditText.getText();
            final String commentText = _text.toString();
            // Cleared before the request goes out so the field is ready for the next comment; the
            // failure handler below restores the captured text.
            this.commentEditText.setText("");
            final BaseFragmentHelper h = this.h();
            final Function1<String,DrSpringAndroidSpiceRequest<PostCommentResponse>> _function = new Function1<String,DrSpringAndroidSpiceRequest<PostCommentResponse>>() {
                public DrSpringAndroidSpiceRequest<PostCommentResponse> apply(final String accessToken) {
                    DrSpringAndroidSpiceRequest<PostCommentResponse> _postFeedComment = FeedCommentListFragment.this.getRequests().postFeedComment(FeedCommentListFragment.this.feedItemId, commentText, accessToken);
                    return _postFeedComment;
                }
            };
            // On any failure, the exact text that was sent is put back so the user can retry
            // without retyping.
            final Procedure2<Throwable,String> _function_1 = new Procedure2<Throwable,String>() {
                public void apply(final Throwable error, final String cause) {
                    FeedCommentListFragment.this.commentEditText.setText(commentText);
                }
            };
            // On success the post is recorded in Mixpanel with the feed item id, then the list is
            // reloaded from the server so it includes the new comment.
            final Procedure1<PostCommentResponse> _function_2 = new Procedure1<PostCommentResponse>() {
                public void apply(final PostCommentResponse it) {
                    BaseFragmentHelper _h = FeedCommentListFragment.this.h();
                    MixpanelAPI _mixpanel = _h.getMixpanel();
                    HashMap<String,Object> _newHashMap = Maps.<String, Object>newHashMap();
                    // Xbase's double-arrow operator runs the block on the new map and returns that
                    // same map, here holding the single entry feedItemId.
                    HashMap<String,Object> _doubleArrow = ObjectExtensions.<HashMap<String,Object>>operator_doubleArrow(_newHashMap, new Procedure1<HashMap<String,Object>>() {
                        public void apply(final HashMap<String,Object> it) {
                            Long _feedItemId = FeedCommentListFragment.this.feedItemId;
                            it.put("feedItemId", _feedItemId);
                        }
                    });
                    final Map<String,Object> map = Collections.<String, Object>unmodifiableMap(_doubleArrow);
                    // The map becomes the event properties, so a feed item id of 17 is tracked as
                    // {"feedItemId": 17}.
                    JSONObject _jSONObject = new JSONObject(map);
                    _mixpanel.track("Popular_Featured_Comment", _jSONObject);
                    FeedCommentListFragment.this.refreshList();
                }
            };
            // The comment field and the post button are passed to the helper alongside the cache
            // type, the request function and both handlers.
            AccessTokenRetriever _executeRequest = h.<PostCommentResponse>executeRequest("Posting comment", Collections.<CacheType>unmodifiableList(Lists.<CacheType>newArrayList(CacheType.COMMENT)), Collections.<TextView>unmodifiableList(Lists.<TextView>newArrayList(this.commentEditText, this.postButton)), _function, _function_1, _function_2);
            _xblockexpression = (_executeRequest);
        }
        return _xblockexpression;
    }
    
    /**
     * Deletes one comment by id with no author check and reloads the full list on success instead
     * of editing the adapter's list in place.
     */
    public AccessTokenRetriever deleteComment(final long commentId) {
        AccessTokenRetriever _xblockexpression = null;
        {
            final BaseFragmentHelper h = this.h();
            final Function1<String,DrSpringAndroidSpiceRequest<VoidResponse>> _function = new Function1<String,DrSpringAndroidSpiceRequest<VoidResponse>>() {
                public DrSpringAndroidSpiceRequest<VoidResponse> apply(final String accessToken) {
                    DrSpringAndroidSpiceRequest<VoidResponse> _deleteFeedComment = FeedCommentListFragment.this.getRequests().deleteFeedComment(commentId, accessToken);
                    return _deleteFeedComment;
                }
            };
            final Procedure1<VoidResponse> _function_1 = new Procedure1<VoidResponse>() {
                public void apply(final VoidResponse it) {
                    FeedCommentListFragment.this.refreshList();
                }
            };
            AccessTokenRetriever _executeRequest = h.<VoidResponse>executeRequest("Deleting comment", 
              Collections.<CacheType>unmodifiableList(Lists.<CacheType>newArrayList(CacheType.COMMENT)), null, _function, null, _function_1);
            _xblockexpression = (_executeRequest);
        }
        return _xblockexpression;
    }
}

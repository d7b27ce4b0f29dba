/*
 * Shows the detail screen for one look, whose id comes from the fragment arguments. Loading waits
 * for the location client: once it reports a last location, or none, two requests go out, one for
 * perks and one for the look, and their callbacks fill in the views. The loaded look is kept in a
 * field that sharing, editing and the owner-only menu items all depend on. Facebook and Twitter
 * shares open a dialog fragment whose edited text comes back through onActivityResult, then get a
 * session or client and post. Draft texts and the loaded look are saved in the instance-state
 * bundle.
 */
package com.velvavex.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.calretra.util.WebViewUtil;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.google.android.gms.location.LocationClient;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.velvavex.android.R;
import com.velvavex.android.core.AccessTokenRetriever;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.server.dto.AnyLookResponse;
import com.velvavex.android.server.dto.AnyPerksResponse;
import com.velvavex.android.server.dto.AnyStatusResponse;
import com.velvavex.android.server.dto.VoidResponse;
import com.velvavex.android.server.model.Look;
import com.velvavex.android.server.model.Product;
import com.velvavex.android.util.FbSessionType;
import com.velvavex.android.view.LookImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure0;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.json.JSONObject;

import roboguice.util.Ln;

import twitter4j.Twitter;
import twitter4j.TwitterException;

@SuppressWarnings("all")
public class LookDetailFragment extends BaseSherlockFragment {
  /**
   * Request codes tell onActivityResult which share dialog is returning text, so the two values
   * must stay distinct.
   */
  private final static int REQUEST_CODE_FB_POST_DIALOG = 100;
  
  private final static int REQUEST_CODE_TWITTER_POST_DIALOG = 101;
  
  /**
   * Holds the Facebook text between postToFb and the session callback that copies it into the post
   * parameters; it is written to the saved state so it survives recreation.
   */
  private String fbPostMessage;
  
  /**
   * Holds the tweet text; it is read later on a background thread when the status is sent, not at
   * the moment it is set.
   */
  private String twitterPostMessage;
  
  /**
   * Null until the look response arrives or a saved copy is restored; the share, edit and post
   * methods do nothing while it is null.
   */
  private Look loadedLook;
  
  /**
   * Becomes true only when the loaded look's creator id matches the stored user id; it is not
   * written to the saved state, so after recreation it is false until the look response comes back
   * again.
   */
  private boolean isSelfOwner = false;
  
  @Inject
  PrApp app;
  
  @Inject
  Prefs_ prefs;
  
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    {
      super.onCreate(savedInstanceState);
      this.setHasOptionsMenu(true);
      String _xifexpression = null;
      // All three fields are restored only when a saved bundle exists; on first creation each
      // stays null.
      boolean _notEquals = !Objects.equal(savedInstanceState, null);
      if (_notEquals) {
        _xifexpression = savedInstanceState.getString("fbPostMessage");
      } else {
        _xifexpression = null;
      }
      this.fbPostMessage = _xifexpression;
      String _xifexpression_1 = null;
      boolean _notEquals_1 = !Objects.equal(savedInstanceState, null);
      if (_notEquals_1) {
        _xifexpression_1 = savedInstanceState.getString("twitterPostMessage");
      } else {
        _xifexpression_1 = null;
      }
      this.twitterPostMessage = _xifexpression_1;
      Look _xifexpression_2 = null;
      boolean _notEquals_2 = !Objects.equal(savedInstanceState, null);
      if (_notEquals_2) {
        _xifexpression_2 = savedInstanceState.<Look>getParcelable("loadedLook");
      } else {
        _xifexpression_2 = null;
      }
      this.loadedLook = _xifexpression_2;
      // The view event is tracked only on first creation, so a rotation or other recreation does
      // not count as a second view of the same look.
      boolean _equals = Objects.equal(savedInstanceState, null);
      if (_equals) {
        MixpanelAPI _mixpanel = this.h().getMixpanel();
        Bundle _arguments = this.getArguments();
        final long lookId = _arguments.getLong("lookId");
        Map<String, Object> _map = Maps.newHashMap();
        _map.put("itemId", lookId);
        Map<String, Object> _unmodifiableMap = Collections.unmodifiableMap(_map);
        _mixpanel.track("Look_ShowLook", new JSONObject(_unmodifiableMap));
      }
    }
  }
  
  @Override
  public void onSaveInstanceState(final Bundle outState) {
    {
      super.onSaveInstanceState(outState);
      outState.putString("fbPostMessage", this.fbPostMessage);
      outState.putString("twitterPostMessage", this.twitterPostMessage);
      // Look is stored with putParcelable here and read back with getParcelable in onCreate under
      // the same key.
      outState.putParcelable("loadedLook", this.loadedLook);
    }
  }
  
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_look_detail, container, false);
  }
  
  @Override
  public void onViewCreated(final View fragmentView, final Bundle savedInstanceState) {
    {
      super.onViewCreated(fragmentView, savedInstanceState);
      final View contentView = fragmentView.<View>findViewById(R.id.content);
      final View progressView = fragmentView.<View>findViewById(R.id.progressContainer);
      final LookImageView lookImageView = fragmentView.<LookImageView>findViewById(R.id.look_image_view);
      // The image view is read-only on this screen; its content-set listener swaps the progress
      // spinner for the content once the image content has been set.
      lookImageView.setEditingEnabled(false);
      Procedure0 _contentSetListener = new Procedure0() {
        public void apply() {
          contentView.setVisibility(View.VISIBLE);
          progressView.setVisibility(View.GONE);
        }
      };
      lookImageView.setContentSetListener(_contentSetListener);
      final ImageView userThumbnailView = fragmentView.<ImageView>findViewById(R.id.user_thumbnail);
      final TextView userNameView = fragmentView.<TextView>findViewById(R.id.user_name);
      final TextView titleView = fragmentView.<TextView>findViewById(R.id.title);
      final ImageButton videoButton = fragmentView.<ImageButton>findViewById(R.id.video_button);
      final Button getTheLookButton = fragmentView.<Button>findViewById(R.id.get_the_look_button);
      final Button getThePerkButton = fragmentView.<Button>findViewById(R.id.get_the_perk_button);
      final TextView likesView = fragmentView.<TextView>findViewById(R.id.likes);
      final ToggleButton likeButton = fragmentView.<ToggleButton>findViewById(R.id.like_button);
      View.OnClickListener _onClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
          // The like count is updated locally before the server request is sent
          final int numLikes = Integer.parseInt(likesView.getText().toString());
          // By the time onClick runs, the ToggleButton has already flipped, so checked means the
          // user just liked it: a shown count of 5 becomes 6 when checked and 4 when unchecked.
          String _xifexpression = null;
          boolean _isChecked = likeButton.isChecked();
          if (_isChecked) {
            Integer _valueOf = Integer.valueOf((numLikes + 1));
            _xifexpression = _valueOf.toString();
          } else {
            Integer _valueOf_1 = Integer.valueOf((numLikes - 1));
            _xifexpression = _valueOf_1.toString();
          }
          likesView.setText(_xifexpression);
          MixpanelAPI _mixpanel = LookDetailFragment.this.h().getMixpanel();
          Bundle _arguments = LookDetailFragment.this.getArguments();
          final long lookId = _arguments.getLong("lookId");
          Map<String, Object> _map = Maps.newHashMap();
          _map.put("lookId", lookId);
          Map<String, Object> _unmodifiableMap = Collections.unmodifiableMap(_map);
          _mixpanel.track("Look_Liked", new JSONObject(_unmodifiableMap));
          BaseFragmentHelper _h = LookDetailFragment.this.h();
          Function1<String, DrSpringAndroidSpiceRequest<VoidResponse>> _function_1 = new Function1<String, DrSpringAndroidSpiceRequest<VoidResponse>>() {
            public DrSpringAndroidSpiceRequest<VoidResponse> apply(final String accessToken) {
              Bundle _arguments = LookDetailFragment.this.getArguments();
              long _long = _arguments.getLong("lookId");
              return LookDetailFragment.this.getRequests().toggleFavoriteLook(_long, accessToken);
            }
          };
          // The request is built lazily from the access token the helper supplies, with the LOOK
          // cache type and the like button passed along; no success callback is given, so the
          // locally adjusted count is what stays on screen.
          _h.executeRequest("Favoriting look", Collections.unmodifiableList(Lists.newArrayList(CacheType.LOOK)), Collections.unmodifiableList(Lists.newArrayList(likeButton)), _function_1, null, null);
        }
      };
      likeButton.setOnClickListener(_onClickListener);
      // The location controller works through the child fragment manager, and its callback
      // receives the connected LocationClient; all data loading for the screen starts from inside
      // that callback.
      FragmentManager _childFragmentManager = this.getChildFragmentManager();
      final Procedure1<LocationClient> _function_1 = new Procedure1<LocationClient>() {
        public void apply(final LocationClient locationClient) {
          final Location loc = locationClient.getLastLocation();
          // When the client has no last location, both coordinates fall back to 0, so the requests
          // send latitude 0.0 and longitude 0.0 rather than failing.
          double _switchResult = (double) 0;
          boolean _notEquals = !Objects.equal(loc, null);
          if (_notEquals) {
            _switchResult = loc.getLatitude();
          }
          final double latitude = _switchResult;
          double _switchResult_1 = (double) 0;
          boolean _notEquals_1 = !Objects.equal(loc, null);
          if (_notEquals_1) {
            _switchResult_1 = loc.getLongitude();
          }
          final double longitude = _switchResult_1;
          Bundle _arguments = LookDetailFragment.this.getArguments();
          final long lookId = _arguments.getLong("lookId");
          {
            BaseFragmentHelper _h_1 = LookDetailFragment.this.h();
            Function1<String, DrSpringAndroidSpiceRequest<AnyPerksResponse>> _function = new Function1<String, DrSpringAndroidSpiceRequest<AnyPerksResponse>>() {
              public DrSpringAndroidSpiceRequest<AnyPerksResponse> apply(final String accessToken) {
                return LookDetailFragment.this.getRequests().lookPerks(lookId, latitude, longitude, accessToken);
              }
            };
            Procedure1<AnyPerksResponse> _function_1 = new Procedure1<AnyPerksResponse>() {
              public void apply(final AnyPerksResponse response) {
                // The perk button is only made visible, and given a listener, when at least one
                // perk comes back; with an empty list it keeps the visibility set in the layout.
                boolean _isEmpty = response.perks.isEmpty();
                boolean _not = (!_isEmpty);
                if (_not) {
                  getThePerkButton.setVisibility(View.VISIBLE);
                  View.OnClickListener _onClickListener = new View.OnClickListener() {
                    public void onClick(final View v) {
                      LookDetailFragment.this.getBus().post(PerkListFragment.viaTopLevelNavigation(response.perks));
                    }
                  };
                  getThePerkButton.setOnClickListener(_onClickListener);
                }
              }
            };
            // The perks request passes no cache types and no views, only the request factory and a
            // success callback.
            _h_1.executeRequest("look", null, null, _function, null, _function_1);
          }
          {
            BaseFragmentHelper _h_2 = LookDetailFragment.this.h();
            Function1<String, DrSpringAndroidSpiceRequest<AnyLookResponse>> _function_2 = new Function1<String, DrSpringAndroidSpiceRequest<AnyLookResponse>>() {
              public DrSpringAndroidSpiceRequest<AnyLookResponse> apply(final String accessToken) {
                return LookDetailFragment.this.getRequests().look(lookId, latitude, longitude, accessToken);
              }
            };
            Procedure1<AnyLookResponse> _function_3 = new Procedure1<AnyLookResponse>() {
              public void apply(final AnyLookResponse resp) {
                // Storing the look first is what makes sharing and editing work; until this runs,
                // those actions return early.
                LookDetailFragment.this.loadedLook = resp.look;
                final Uri uri = Uri.parse(resp.look.image_url);
                lookImageView.setImageUri(uri);
                // Each product is handed to the image view, along with the image URI set just
                // above.
                for (final Product lookProduct : resp.look.products) {
                  lookImageView.addLookProduct(lookProduct);
                }
                final View.OnClickListener userClickListener = new View.OnClickListener() {
                  public void onClick(final View v) {
                    LookDetailFragment.this.getBus().post(ProfileFragment.viaTopLevelNavigation(resp.look.created_by.id));
                  }
                };
                final Procedure1<View> _function_2 = new Procedure1<View>() {
                  public void apply(final View it) {
                    it.setOnClickListener(userClickListener);
                  }
                };
                // Both the name and the thumbnail get the same listener, so tapping either opens
                // the creator's profile.
                List<View> _newArrayList = Lists.<View>newArrayList(userNameView, userThumbnailView);
                List<View> _unmodifiableList = Collections.<View>unmodifiableList(_newArrayList);
                IterableExtensions.<View>forEach(_unmodifiableList, _function_2);
                // The thumbnail is cleared before Picasso loads the new picture, so an earlier
                // image does not stay visible while the load runs.
                userThumbnailView.setImageDrawable(null);
                LookDetailFragment.this.h().getPicasso().load(resp.look.created_by.picture_url).into(userThumbnailView);
                titleView.setText(resp.look.title);
                userNameView.setText(resp.look.created_by.name);
                String _string = Integer.valueOf(resp.look.num_likes).toString();
                likesView.setText(_string);
                likeButton.setChecked(resp.look.liked_by_current_user);
                String _videoUrl = resp.look.video_url;
                // The video button is shown only for a non-null, non-empty URL; tapping it fires
                // an ACTION_VIEW intent for that URL.
                boolean _hasVideo = _videoUrl != null && !_videoUrl.isEmpty();
                if (_hasVideo) {
                  videoButton.setVisibility(View.VISIBLE);
                  View.OnClickListener _onClickListener = new View.OnClickListener() {
                    public void onClick(final View v) {
                      FragmentActivity _activity = LookDetailFragment.this.getActivity();
                      Uri _parse = Uri.parse(resp.look.video_url);
                      Intent _intent = new Intent(Intent.ACTION_VIEW, _parse);
                      _activity.startActivity(_intent);
                    }
                  };
                  videoButton.setOnClickListener(_onClickListener);
                }
                final View.OnClickListener _function_3 = new View.OnClickListener() {
                  public void onClick(final View v) {
                    MixpanelAPI _mixpanel = LookDetailFragment.this.h().getMixpanel();
                    Map<String, Object> _map = Maps.newHashMap();
                    _map.put("itemId", resp.look.id);
                    Map<String, Object> _unmodifiableMap = Collections.unmodifiableMap(_map);
                    _mixpanel.track("Look_ShowLookProductList", new JSONObject(_unmodifiableMap));
                    // The products are copied into a fresh ArrayList before being posted with the
                    // navigation event, so the event carries its own list.
                    ArrayList<Product> _arrayList = new ArrayList<Product>(resp.look.products);
                    LookDetailFragment.this.getBus().post(BaseProductListFragment.viaTopLevelNavigation(_arrayList, resp.look.title, resp.look.desc));
                  }
                };
                getTheLookButton.setOnClickListener(_function_3);
                // Ownership is decided by string comparison: a creator id of 42 becomes "42" and
                // must equal the stored user id string exactly; a missing stored id never matches,
                // because the converted id is never null.
                String _string_1 = Long.valueOf(resp.look.created_by.id).toString();
                String _string_2 = LookDetailFragment.this.prefs.userId().get();
                boolean _equals = Objects.equal(_string_1, _string_2);
                if (_equals) {
                  LookDetailFragment.this.isSelfOwner = true;
                  FragmentActivity _activity = LookDetailFragment.this.getActivity();
                  // invalidateOptionsMenu makes the framework call onPrepareOptionsMenu again,
                  // which then shows the edit and delete items.
                  _activity.invalidateOptionsMenu();
                }
              }
            };
            // The look request also passes no cache types or views; everything it displays is set
            // in the success callback above.
            _h_2.executeRequest("look", null, null, _function_2, null, _function_3);
          }
        }
      };
      // Calling start begins the location lookup; until its callback runs, the screen shows only
      // the progress view.
      LocationClientController _locationClientController = new LocationClientController(_childFragmentManager, _function_1);
      _locationClientController.start();
    }
  }
  
  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    {
      super.onActivityResult(requestCode, resultCode, data);
      // Only the two share request codes are handled, and each passes the dialog's "message" extra
      // to the matching post method; any other code is ignored.
      switch (requestCode) {
        case LookDetailFragment.REQUEST_CODE_FB_POST_DIALOG:
          String _stringExtra = data.getStringExtra("message");
          this.postToFb(_stringExtra);
          break;
        case LookDetailFragment.REQUEST_CODE_TWITTER_POST_DIALOG:
          String _stringExtra_1 = data.getStringExtra("message");
          this.postToTwitter(_stringExtra_1);
          break;
        default:
          break;
      }
    }
  }
  
  @Override
  public void onCreateOptionsMenu(final Menu menuObj, final MenuInflater inflater) {
    {
      super.onCreateOptionsMenu(menuObj, inflater);
      inflater.inflate(R.menu.fragment_look_detail, menuObj);
    }
  }
  
  @Override
  public void onPrepareOptionsMenu(final Menu menu) {
    {
      super.onPrepareOptionsMenu(menu);
      // Edit and delete share one visibility rule, isSelfOwner, so both appear or hide together
      // each time the menu is prepared.
      final Procedure1<Integer> _function = new Procedure1<Integer>() {
        public void apply(final Integer id) {
          MenuItem _findItem = menu.findItem((id).intValue());
          _findItem.setVisible(LookDetailFragment.this.isSelfOwner);
        }
      };
      List<Integer> _newArrayList = Lists.<Integer>newArrayList(Integer.valueOf(R.id.delete_look), Integer.valueOf(R.id.edit_look));
      List<Integer> _unmodifiableList = Collections.<Integer>unmodifiableList(_newArrayList);
      IterableExtensions.<Integer>forEach(_unmodifiableList, _function);
    }
  }
  
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // Every listed item reports true as handled, even when it ends up doing nothing; only unknown
    // ids return false so the event can go elsewhere.
    boolean _xblockexpression = false;
    {
      super.onOptionsItemSelected(item);
      boolean _switchResult = false;
      int _itemId = item.getItemId();
      switch (_itemId) {
        case R.id.share_look_to_facebook:
          this.onFacebookClick();
          break;
        case R.id.share_look_to_twitter:
          this.onTwitterClick();
          break;
        case R.id.share_look_to_email:
          this.onEmailClick();
          break;
        case R.id.report_look:
          this.reportLook();
          break;
        case R.id.edit_look:
          {
            boolean _xifexpression = false;
            // Editing navigates only when a look has been loaded; otherwise the tap is consumed
            // with no effect.
            boolean _notEquals = !Objects.equal(this.loadedLook, null);
            if (_notEquals) {
              _xifexpression = true;
            }
            _switchResult = _xifexpression;
            if (_switchResult) {
              com.velvavex.android.bus.TopLevelNavigationEvent _viaTopLevelNavigation = LookEditTagFragment.viaTopLevelNavigation(this.loadedLook);
              this.getBus().post(_viaTopLevelNavigation);
            }
            break;
          }
        case R.id.delete_look:
          {
            // Deletion goes through a confirmation dialog: only "Yes" calls deleteLook, and "No"
            // has an empty handler, so the dialog simply closes.
            FragmentActivity _activity = this.getActivity();
            AlertDialog.Builder _builder = new AlertDialog.Builder(_activity);
            final Procedure1<AlertDialog.Builder> _function = new Procedure1<AlertDialog.Builder>() {
              public void apply(final AlertDialog.Builder it) {
                it.setTitle("Delete Look");
                it.setMessage("Are you sure you want to delete this look?");
                DialogInterface.OnClickListener _function_1 = new DialogInterface.OnClickListener() {
                  public void onClick(final DialogInterface dialog, final int which) {
                    LookDetailFragment.this.deleteLook();
                  }
                };
                it.setPositiveButton("Yes", _function_1);
                DialogInterface.OnClickListener _function_2 = new DialogInterface.OnClickListener() {
                  public void onClick(final DialogInterface dialog, final int which) {
                  }
                };
                it.setNegativeButton("No", _function_2);
                AlertDialog _create = it.create();
                _create.show();
              }
            };
            ObjectExtensions.<AlertDialog.Builder>operator_doubleArrow(_builder, _function);
            break;
          }
        default:
          return false;
      }
      _xblockexpression = (true);
    }
    return _xblockexpression;
  }
  
  /**
   * Sends the delete request with the LOOK cache type; on success it clears the web view cache and
   * pops the back stack, leaving the screen of the now-deleted look. It returns whatever
   * executeRequest returns.
   */
  private AccessTokenRetriever deleteLook() {
    BaseFragmentHelper _h = this.h();
    Function1<String, DrSpringAndroidSpiceRequest<AnyStatusResponse>> _function = new Function1<String, DrSpringAndroidSpiceRequest<AnyStatusResponse>>() {
      public DrSpringAndroidSpiceRequest<AnyStatusResponse> apply(final String accessToken) {
        Bundle _arguments = LookDetailFragment.this.getArguments();
        long _long = _arguments.getLong("lookId");
        return LookDetailFragment.this.getRequests().deleteLook(_long, accessToken);
      }
    };
    Procedure1<AnyStatusResponse> _function_1 = new Procedure1<AnyStatusResponse>() {
      public void apply(final AnyStatusResponse response) {
        FragmentActivity _activity = LookDetailFragment.this.getActivity();
        WebViewUtil.clearCache(_activity);
        FragmentManager _fragmentManager = LookDetailFragment.this.getFragmentManager();
        _fragmentManager.popBackStack();
      }
    };
    return _h.executeRequest("Deleting look", Collections.unmodifiableList(Lists.newArrayList(CacheType.LOOK)), null, _function, null, _function_1);
  }
  
  /**
   * Builds and shows the report dialog and returns its builder. "Cancel" does nothing; "Report!"
   * sends a report request for the argument's look id with no success callback.
   */
  private AlertDialog.Builder reportLook() {
    FragmentActivity _activity = this.getActivity();
    AlertDialog.Builder _builder = new AlertDialog.Builder(_activity);
    final Procedure1<AlertDialog.Builder> _function = new Procedure1<AlertDialog.Builder>() {
      public void apply(final AlertDialog.Builder it) {
        it.setTitle("Report Image");
        it.setMessage("You are about to report this photo.\r\n\r\nThe following are reasons for which you may report an offending photo: nudity or pornography, attacks on a group or individual, graphic violence, hateful speech or symbols, spam, or impersonation.\r\n\r\nGlamour Box will consider your report for immediate removal.");
        DialogInterface.OnClickListener _function_1 = new DialogInterface.OnClickListener() {
          public void onClick(final DialogInterface dialog, final int which) {
          }
        };
        it.setNegativeButton("Cancel", _function_1);
        DialogInterface.OnClickListener _function_2 = new DialogInterface.OnClickListener() {
          public void onClick(final DialogInterface dialog, final int which) {
            BaseFragmentHelper _h = LookDetailFragment.this.h();
            Function1<String, DrSpringAndroidSpiceRequest<AnyStatusResponse>> _function = new Function1<String, DrSpringAndroidSpiceRequest<AnyStatusResponse>>() {
              public DrSpringAndroidSpiceRequest<AnyStatusResponse> apply(final String accessToken) {
                Bundle _arguments = LookDetailFragment.this.getArguments();
                long _long = _arguments.getLong("lookId");
                return LookDetailFragment.this.getRequests().reportLook(_long, accessToken);
              }
            };
            _h.executeRequest("Reporting image", null, null, _function, null, null);
          }
        };
        it.setPositiveButton("Report!", _function_2);
        AlertDialog _create = it.create();
        _create.show();
      }
    };
    return ObjectExtensions.<AlertDialog.Builder>operator_doubleArrow(_builder, _function);
  }
  
  /**
   * The share event is tracked even when no look is loaded; after that, the dialog opens only once
   * the look exists.
   */
  private void onFacebookClick() {
    MixpanelAPI _mixpanel = this.h().getMixpanel();
    _mixpanel.track("Look_ShareViaFacebook", null);
    boolean _notEquals = !Objects.equal(this.loadedLook, null);
    if (_notEquals) {
      String msg = "Get this Look with a shopping list of products used on the Glamour Box app\r\n\r\n";
      // Each product adds one line: with products "A" and "B" the text is the intro, then " -
      // A\r\n - B\r\n".
      for (final Product product : this.loadedLook.products) {
        msg = new StringBuilder(msg).append(" - ").append(product.name).append("\r\n").toString();
      }
      // Any earlier Facebook draft is dropped before the dialog opens; the new text arrives later
      // through onActivityResult.
      this.fbPostMessage = null;
      final String finalMsg = msg;
      InvitePostDialogFragment fragment = new InvitePostDialogFragment();
      final Procedure1<Bundle> _function = new Procedure1<Bundle>() {
        public void apply(final Bundle it) {
          it.putString("title", "Share on Facebook");
          it.putString("message", finalMsg);
        }
      };
      Bundle fragArgs = ObjectExtensions.<Bundle>operator_doubleArrow(new Bundle(), _function);
      fragment.setArguments(fragArgs);
      // The target fragment and request code send the edited text back through onActivityResult.
      // The dialog goes in this fragment's own manager, as a target must be in the same manager.
      fragment.setTargetFragment(this, LookDetailFragment.REQUEST_CODE_FB_POST_DIALOG);
      FragmentManager _fragmentManager = this.getFragmentManager();
      fragment.show(_fragmentManager, null);
    }
  }
  
  /**
   * Unlike Facebook, the Twitter dialog has no loaded-look check and uses fixed text plus custom
   * button text. It returns through the same target-fragment pattern, using the Twitter request
   * code.
   */
  private void onTwitterClick() {
    MixpanelAPI _mixpanel = this.h().getMixpanel();
    _mixpanel.track("Look_ShareViaTwitter", null);
    this.twitterPostMessage = null;
    InvitePostDialogFragment fragment = new InvitePostDialogFragment();
    final Procedure1<Bundle> _function = new Procedure1<Bundle>() {
      public void apply(final Bundle it) {
        it.putString("title", "Share on Twitter");
        it.putString("message", "Get this Look with a shopping list of products used on the @glamourboxapp app #glamourboxlook");
        it.putString("buttonText", "Tweet");
      }
    };
    Bundle fragArgs = ObjectExtensions.<Bundle>operator_doubleArrow(new Bundle(), _function);
    fragment.setArguments(fragArgs);
    fragment.setTargetFragment(this, LookDetailFragment.REQUEST_CODE_TWITTER_POST_DIALOG);
    FragmentManager _fragmentManager = this.getFragmentManager();
    fragment.show(_fragmentManager, null);
  }
  
  private void onEmailClick() {
    boolean _notEquals = !Objects.equal(this.loadedLook, null);
    if (_notEquals) {
      MixpanelAPI _mixpanel = this.h().getMixpanel();
      _mixpanel.track("Look_ShareViaEmail", null);
      // A mailto URI with an empty address under ACTION_SENDTO lets the user pick the recipient in
      // an app that handles mailto.
      final Uri uri = Uri.fromParts("mailto", "", null);
      final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
      emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this look!");
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("Hey pretty lady!");
      _builder.newLine();
      _builder.newLine();
      _builder.append("I thought you would get inspired by this Look! Get the Look with a shopping list of products used on the ");
      _builder.append("Glamour Box");
      _builder.append(" app.  Check it out at ");
      // The body lists the greeting, a sentence ending with the look's image URL, and a
      // "Products:" header, followed by one " - name" line per product added below.
      _builder.append(this.loadedLook.image_url, "");
      _builder.append(" .");
      _builder.newLineIfNotEmpty();
      _builder.newLine();
      _builder.append("Products:");
      _builder.newLine();
      String msg = _builder.toString();
      for (final Product product : this.loadedLook.products) {
        msg = new StringBuilder(msg).append(" - ").append(product.name).append("\r\n").toString();
      }
      emailIntent.putExtra(Intent.EXTRA_TEXT, msg);
      Intent _createChooser = Intent.createChooser(emailIntent, "Send email...");
      this.startActivity(_createChooser);
    }
  }
  
  /**
   * Does nothing without a loaded look. Otherwise it stores the text, shows a progress crouton and
   * asks for a publish-type Facebook session; posting happens only inside the session callback.
   */
  private void postToFb(final String message) {
    boolean _notEquals = !Objects.equal(this.loadedLook, null);
    if (_notEquals) {
      this.fbPostMessage = message;
      this.getCroutonController().showCrouton("Posting to Facebook...");
      FragmentManager _fragmentManager = this.getFragmentManager();
      final Procedure1<Session> _function = new Procedure1<Session>() {
        public void apply(final Session session) {
          Bundle _bundle = new Bundle();
          final Procedure1<Bundle> _function = new Procedure1<Bundle>() {
            public void apply(final Bundle it) {
              it.putString("name", "Glamour Box");
              it.putString("description", LookDetailFragment.this.fbPostMessage);
              it.putString("link", "http://www.glamourbox.example");
              it.putString("picture", LookDetailFragment.this.loadedLook.image_url);
            }
          };
          final Bundle postParams = ObjectExtensions.<Bundle>operator_doubleArrow(_bundle, _function);
          // The draft is cleared right after it is copied into the parameters, so a later share
          // does not reuse it.
          LookDetailFragment.this.fbPostMessage = null;
          Request.Callback _callback = new Request.Callback() {
            // An error shows a message and is logged; success just hides the "Posting" crouton.
            public void onCompleted(final Response response) {
              boolean _notEquals = !Objects.equal(response.getError(), null);
              if (_notEquals) {
                String _errorMessage = response.getError().getErrorMessage();
                String _plus = ("Problem posting to Facebook: " + _errorMessage);
                LookDetailFragment.this.getCroutonController().showError(_plus);
                String _string = response.getError().toString();
                String _plus_1 = ("Problem posting invite to Facebook: " + _string);
                Ln.e(_plus_1);
              } else {
                LookDetailFragment.this.getCroutonController().hideCrouton();
              }
            }
          };
          // The feed post runs through RequestAsyncTask, so the network call stays off the UI
          // thread and the callback runs when it finishes.
          Request req = new Request(session, "me/feed", postParams, HttpMethod.POST, _callback);
          RequestAsyncTask _requestAsyncTask = new RequestAsyncTask(req);
          _requestAsyncTask.execute(new Void[0]);
        }
      };
      FbSessionRetriever _fbSessionRetriever = new FbSessionRetriever(_fragmentManager, true, FbSessionType.PUBLISH, _function);
      _fbSessionRetriever.start();
    }
  }
  
  /**
   * Does nothing without a loaded look. It stores the text, shows a crouton and waits for a
   * Twitter handle; the tweet is the stored text, a space, then the look's image URL.
   */
  private void postToTwitter(final String message) {
    boolean _notEquals = !Objects.equal(this.loadedLook, null);
    if (_notEquals) {
      this.twitterPostMessage = message;
      this.getCroutonController().showCrouton("Sending tweet...");
      FragmentManager _fragmentManager = this.getFragmentManager();
      final Procedure1<Twitter> _function = new Procedure1<Twitter>() {
        public void apply(final Twitter twitter) {
          Ln.d("Got Twitter handle");
          final Runnable _function = new Runnable() {
            public void run() {
              try {
                String _url = LookDetailFragment.this.loadedLook.image_url;
                String _plus = (LookDetailFragment.this.twitterPostMessage + " ");
                String _plus_1 = (_plus + _url);
                // updateStatus is a blocking network call, which is why this runs on
                // BackgroundExecutor; the crouton changes are posted back through
                // app.runOnUiThread.
                twitter.updateStatus(_plus_1);
                final Runnable _function = new Runnable() {
                  public void run() {
                    LookDetailFragment.this.getCroutonController().hideCrouton();
                  }
                };
                LookDetailFragment.this.app.runOnUiThread(_function);
              } catch (final Throwable _t) {
                // Only TwitterException is reported to the user and logged; any other throwable is
                // rethrown unchanged with sneakyThrow.
                if (_t instanceof TwitterException) {
                  final TwitterException ex = (TwitterException)_t;
                  final Runnable _function_1 = new Runnable() {
                    public void run() {
                      LookDetailFragment.this.getCroutonController().showError("Problem sending tweet");
                    }
                  };
                  LookDetailFragment.this.app.runOnUiThread(_function_1);
                  Ln.e(ex, "Problem sending tweet", new Object[] {  });
                } else {
                  throw Exceptions.sneakyThrow(_t);
                }
              }
            }
          };
          BackgroundExecutor.execute(_function);
        }
      };
      TwitterRetriever _twitterRetriever = new TwitterRetriever(_fragmentManager, true, _function);
      _twitterRetriever.start();
    }
  }
}

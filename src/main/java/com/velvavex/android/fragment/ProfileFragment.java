/*
 * Shows one user's profile screen, identified by a "user_id" long in the fragment arguments: a
 * name, a picture, a header button and eight count cards, each of which navigates elsewhere by
 * posting a TopLevelNavigationEvent on the bus. After onViewCreated binds the views,
 * onActivityCreated starts two requests. The first fetches the profile and fills the name,
 * thumbnail, card counts and the brand-dependent card visibility. The second fetches the signed-in
 * user's following list, whose answer decides whether the header button reads Follow or Unfollow.
 * On the viewer's own profile the header button instead starts a pick, crop and upload chain that
 * runs through onActivityResult and ends in uploadPictureToServer, which reloads the thumbnail;
 * view fields are set in onViewCreated and nulled in onDestroyView.
 */
package com.velvavex.android.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.camera.CropImageIntentBuilder;
import com.calretra.image.ImageChooser;
import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.calretra.robospice.RequestManagerExtension;
import com.calretra.util.StaticExtensions;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.ByteStreams;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.AccessTokenRetriever;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.server.Requests;
import com.velvavex.android.server.dto.AnyFollowingResponse;
import com.velvavex.android.server.dto.AnyProfileResponse;
import com.velvavex.android.server.dto.AnyStatusResponse;
import com.velvavex.android.server.model.Bag;
import com.velvavex.android.server.model.Profile;
import com.velvavex.android.server.model.User;
import com.velvavex.android.util.BundleBuilder;
import com.velvavex.android.view.ProfileCardView;
import com.squareup.otto.Bus;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure2;
import org.json.JSONObject;

import roboguice.util.Ln;

@SuppressWarnings("all")
public class ProfileFragment extends BaseSherlockFragment {
  /**
   * onActivityResult uses these codes to tell which step of the picture chain has finished: 1 is
   * the image picker started by pickImage, 2 is the cropper started after a successful pick.
   */
  private static final int REQUEST_CODE_PICK_IMAGE = 1;
  
  private static final int REQUEST_CODE_CROP_IMAGE = 2;
  
  /**
   * Builds the picker intent, resolves the picked URI and supplies the temporary output URI for
   * the crop; its state goes through onCreate and onSaveInstanceState.
   */
  @Inject
  protected ImageChooser imageChooser;
  
  @Inject
  LruCache cache;
  
  /**
   * Holds the signed-in user's id as a string and an fbId; every read of userId here goes through
   * Long.parseLong or a string comparison, so it must hold a decimal number.
   */
  @Inject
  protected Prefs_ prefs;
  
  /**
   * Builds the event that opens this fragment; the "user_id" key written here is the one onCreate
   * and the Featured and Tips listeners read back, so the keys must stay the same. Example:
   * viaTopLevelNavigation(42) yields an event for ProfileFragment whose bundle has user_id=42.
   */
  public static TopLevelNavigationEvent viaTopLevelNavigation(final long userId) {
    TopLevelNavigationEvent _xblockexpression = null;
    {
      BundleBuilder _userId = new BundleBuilder().putLong("user_id", userId);
      Bundle _build = _userId.build();
      _xblockexpression = new TopLevelNavigationEvent(ProfileFragment.class, _build);
    }
    return _xblockexpression;
  }
  
  /**
   * Id of the profile being shown, copied from the arguments in onCreate; the profile requests,
   * the follow requests and most card listeners use it, while the signed-in user's own id comes
   * from prefs.
   */
  private long userId;
  
  /**
   * Views bound in onViewCreated and nulled in onDestroyView; the response callbacks below write
   * to them.
   */
  private ImageView thumbnail;
  
  private Button headerButton;
  
  private TextView nameTextView;
  
  /**
   * Cards whose counts are filled from the profile response; setBrand shows either Featured and
   * Tips or My Bag and Reviews.
   */
  private ProfileCardView myBag;
  
  private ProfileCardView followers;
  
  private ProfileCardView following;
  
  private ProfileCardView reviews;
  
  private ProfileCardView perks;
  
  private ProfileCardView looks;
  
  private ProfileCardView featuredProducts;
  
  private ProfileCardView tips;
  
  /**
   * Needs the arguments bundle: a null bundle throws here, and a bundle without "user_id" reads as
   * 0 through Bundle.getLong's default.
   */
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle _arguments = this.getArguments();
    long _long = _arguments.getLong("user_id");
    this.userId = _long;
    // Gives the chooser the saved state that its onSaveInstanceState wrote, so the picker and crop
    // steps still have it if the fragment is recreated while another activity is in front.
    this.imageChooser.init(savedInstanceState);
  }
  
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    this.imageChooser.onSaveInstanceState(outState);
  }
  
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    int _fragment_profile = com.velvavex.android.R.layout.fragment_profile;
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself; adding it here as well would fail.
    return inflater.inflate(_fragment_profile, container, false);
  }
  
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    // These three views are looked up by id and cast; the layout must contain them with these
    // types or the cast fails.
    ImageView _findViewById = view.<ImageView>findViewById(com.velvavex.android.R.id.thumbnail);
    this.thumbnail = _findViewById;
    TextView _findViewById_1 = view.<TextView>findViewById(com.velvavex.android.R.id.name);
    this.nameTextView = _findViewById_1;
    Button _findViewById_2 = view.<Button>findViewById(com.velvavex.android.R.id.header_button);
    this.headerButton = _findViewById_2;
    int _featured_products = com.velvavex.android.R.id.featured_products;
    View _findViewById_3 = view.findViewById(_featured_products);
    // Each card is set up by a procedure passed to operator_doubleArrow, which runs the procedure
    // on the card and returns that same card so it can be stored in the field.
    final Procedure1<ProfileCardView> _function = new Procedure1<ProfileCardView>() {
        public void apply(final ProfileCardView it) {
          it.setTitle("Featured");
          it.setIcon(com.velvavex.android.R.drawable.profile_icon_bag);
          View.OnClickListener _function = new View.OnClickListener() {
              public void onClick(final View v) {
                // Reads the id from the arguments at tap time; it is the same value that onCreate
                // copied into userId.
                ProfileFragment.this.getBus().post(BrandFeaturedProductListFragment.viaTopLevelNavigation(ProfileFragment.this.getArguments().getLong("user_id")));
              }
            };
          it.setOnClickListener(_function);
        }
      };
    ProfileCardView _doubleArrow = ObjectExtensions.<ProfileCardView>operator_doubleArrow(((ProfileCardView) _findViewById_3), _function);
    this.featuredProducts = _doubleArrow;
    int _tips = com.velvavex.android.R.id.tips;
    View _findViewById_4 = view.findViewById(_tips);
    final Procedure1<ProfileCardView> _function_1 = new Procedure1<ProfileCardView>() {
        public void apply(final ProfileCardView it) {
          it.setTitle("Tips");
          it.setIcon(com.velvavex.android.R.drawable.profile_icon_bag);
          View.OnClickListener _function = new View.OnClickListener() {
              public void onClick(final View v) {
                ProfileFragment.this.getBus().post(TipListFragment.viaTopLevelNavigation(ProfileFragment.this.getArguments().getLong("user_id")));
              }
            };
          it.setOnClickListener(_function);
        }
      };
    ProfileCardView _doubleArrow_1 = ObjectExtensions.<ProfileCardView>operator_doubleArrow(((ProfileCardView) _findViewById_4), _function_1);
    this.tips = _doubleArrow_1;
    int _my_bag = com.velvavex.android.R.id.my_bag;
    View _findViewById_5 = view.findViewById(_my_bag);
    final Procedure1<ProfileCardView> _function_2 = new Procedure1<ProfileCardView>() {
        public void apply(final ProfileCardView it) {
          it.setTitle("My Bag");
          it.setIcon(com.velvavex.android.R.drawable.profile_icon_bag);
          View.OnClickListener _function = new View.OnClickListener() {
              public void onClick(final View v) {
                // Taps are ignored unless the fragment is resumed, so a paused fragment starts no
                // tracking event, no token retrieval and no request from this card.
                boolean _isResumed = ProfileFragment.this.isResumed();
                if (_isResumed) {
                  MixpanelAPI _mixpanel = ProfileFragment.this.h().getMixpanel();
                  HashMap<String, Object> _newHashMap = Maps.<String, Object>newHashMap();
                  final HashMap<String, Object> props = _newHashMap;
                  // The tracked properties are wrapped unmodifiable before becoming a JSONObject;
                  // the JSONObject holds the single userId entry, e.g. {"userId":42}.
                  props.put("userId", Long.valueOf(ProfileFragment.this.userId));
                  Map<String, Object> _unmodifiableMap = Collections.<String, Object>unmodifiableMap(props);
                  JSONObject _jSONObject = new JSONObject(_unmodifiableMap);
                  _mixpanel.track("Profile_MyBag", _jSONObject);
                  FragmentManager _childFragmentManager = ProfileFragment.this.getChildFragmentManager();
                  // A tap first obtains an access token through the child fragment manager; only
                  // then does this procedure fetch the profile again, so navigation uses the bag
                  // list from a fresh response rather than the count shown on the card.
                  final Procedure2<AccessTokenRetriever,String> _function = new Procedure2<AccessTokenRetriever,String>() {
                      public void apply(final AccessTokenRetriever at, final String accessToken) {
                        PrApp _app = ProfileFragment.this.getApp();
                        DrSpringAndroidSpiceRequest<AnyProfileResponse> _profile = ProfileFragment.this.getRequests().profile(ProfileFragment.this.userId, accessToken);
                        final Procedure1<AnyProfileResponse> _function = new Procedure1<AnyProfileResponse>() {
                            public void apply(final AnyProfileResponse resp) {
                              // Only a null bag list shows the message; an empty but non-null list
                              // still navigates, passing the empty list on.
                              boolean _notEquals = (!Objects.equal(resp.profile.bags, null));
                              if (_notEquals) {
                                Bus _bus = ProfileFragment.this.getBus();
                                long _userId = ProfileFragment.this.userId;
                                List<Bag> _bags = resp.profile.bags;
                                // The two trailing nulls are passed through unchanged to
                                // BagLandingFragment's navigation builder.
                                _bus.post(BagLandingFragment.viaTopLevelNavigation(_userId, _bags, null, null));
                              } else {
                                ProfileFragment.this.getCroutonController().showCrouton("There aren\'t any products in the bag");
                              }
                            }
                          };
                        // On failure the user sees the error text, and the same text goes to the
                        // log together with the exception.
                        final Procedure2<SpiceException,String> _function_1 = new Procedure2<SpiceException,String>() {
                            public void apply(final SpiceException spiceException, final String error) {
                              ProfileFragment.this.getCroutonController().showError(("Problem loading bags: " + error));
                              Ln.e(spiceException, ("Problem loading bags: " + error), new Object[0]);
                            }
                          };
                        // The success and failure procedures are both handed to the request
                        // manager, which calls one of them when the profile request completes.
                        RequestManagerExtension.<AnyProfileResponse>execute(ProfileFragment.this.getRequestManager(), _app, _profile, _function, _function_1);
                      }
                    };
                  AccessTokenRetriever.retrieve(_childFragmentManager, true, _function);
                }
              }
            };
          it.setOnClickListener(_function);
        }
      };
    ProfileCardView _doubleArrow_2 = ObjectExtensions.<ProfileCardView>operator_doubleArrow(((ProfileCardView) _findViewById_5), _function_2);
    this.myBag = _doubleArrow_2;
    int _followers = com.velvavex.android.R.id.followers;
    View _findViewById_6 = view.findViewById(_followers);
    final Procedure1<ProfileCardView> _function_3 = new Procedure1<ProfileCardView>() {
        public void apply(final ProfileCardView it) {
          it.setTitle("Followers");
          it.setIcon(com.velvavex.android.R.drawable.profile_icon_following);
          View.OnClickListener _function = new View.OnClickListener() {
              public void onClick(final View v) {
                // Followers and Following open the same list screen; the boolean tells it which
                // one, true for Followers here and false for Following below.
                ProfileFragment.this.getBus().post(FollowableUserListFragment.viaTopLevelNavigation(ProfileFragment.this.userId, true));
              }
            };
          it.setOnClickListener(_function);
        }
      };
    ProfileCardView _doubleArrow_3 = ObjectExtensions.<ProfileCardView>operator_doubleArrow(((ProfileCardView) _findViewById_6), _function_3);
    this.followers = _doubleArrow_3;
    int _following = com.velvavex.android.R.id.following;
    View _findViewById_7 = view.findViewById(_following);
    final Procedure1<ProfileCardView> _function_4 = new Procedure1<ProfileCardView>() {
        public void apply(final ProfileCardView it) {
          it.setTitle("Following");
          it.setIcon(com.velvavex.android.R.drawable.profile_icon_following);
          View.OnClickListener _function = new View.OnClickListener() {
              public void onClick(final View v) {
                ProfileFragment.this.getBus().post(FollowableUserListFragment.viaTopLevelNavigation(ProfileFragment.this.userId, false));
              }
            };
          it.setOnClickListener(_function);
        }
      };
    ProfileCardView _doubleArrow_4 = ObjectExtensions.<ProfileCardView>operator_doubleArrow(((ProfileCardView) _findViewById_7), _function_4);
    this.following = _doubleArrow_4;
    int _reviews = com.velvavex.android.R.id.reviews;
    View _findViewById_8 = view.findViewById(_reviews);
    final Procedure1<ProfileCardView> _function_5 = new Procedure1<ProfileCardView>() {
        public void apply(final ProfileCardView it) {
          it.setTitle("Reviews");
          it.setIcon(com.velvavex.android.R.drawable.profile_icon_reviews);
          View.OnClickListener _function = new View.OnClickListener() {
              public void onClick(final View v) {
                MixpanelAPI _mixpanel = ProfileFragment.this.h().getMixpanel();
                // This event is tracked with no properties, unlike My Bag and Looks, which send
                // the userId.
                _mixpanel.track("Profile_Reviews", null);
                FragmentManager _childFragmentManager = ProfileFragment.this.getChildFragmentManager();
                final Procedure2<AccessTokenRetriever,String> _function = new Procedure2<AccessTokenRetriever,String>() {
                    public void apply(final AccessTokenRetriever at, final String accessToken) {
                      PrApp _app = ProfileFragment.this.getApp();
                      DrSpringAndroidSpiceRequest<AnyProfileResponse> _profile = ProfileFragment.this.getRequests().profile(ProfileFragment.this.userId, accessToken);
                      final Procedure1<AnyProfileResponse> _function = new Procedure1<AnyProfileResponse>() {
                          public void apply(final AnyProfileResponse resp) {
                            // Only a positive review_count navigates to the user's review list. A
                            // count of 0 shows the "no reviews" message, and the list screen is
                            // never opened.
                            int _review_count = resp.profile.review_count;
                            boolean _greaterThan = (_review_count > 0);
                            if (_greaterThan) {
                              Bus _bus = ProfileFragment.this.getBus();
                              _bus.post(ReviewListFragment.userReviewsViaTopLevelNavigation(ProfileFragment.this.userId));
                            } else {
                              ProfileFragment.this.getCroutonController().showCrouton("There aren\'t any reviews");
                            }
                          }
                        };
                      final Procedure2<SpiceException,String> _function_1 = new Procedure2<SpiceException,String>() {
                          public void apply(final SpiceException spiceException, final String error) {
                            ProfileFragment.this.getCroutonController().showError(("Problem loading reviews: " + error));
                            Ln.e(spiceException, ("Problem loading reviews: " + error), new Object[0]);
                          }
                        };
                      // Same pattern as My Bag: token, fresh profile request, then a decision
                      // based on the response's review_count.
                      RequestManagerExtension.<AnyProfileResponse>execute(ProfileFragment.this.getRequestManager(), _app, _profile, _function, _function_1);
                    }
                  };
                AccessTokenRetriever.retrieve(_childFragmentManager, true, _function);
              }
            };
          it.setOnClickListener(_function);
        }
      };
    ProfileCardView _doubleArrow_5 = ObjectExtensions.<ProfileCardView>operator_doubleArrow(((ProfileCardView) _findViewById_8), _function_5);
    this.reviews = _doubleArrow_5;
    int _perks = com.velvavex.android.R.id.perks;
    View _findViewById_9 = view.findViewById(_perks);
    final Procedure1<ProfileCardView> _function_6 = new Procedure1<ProfileCardView>() {
        public void apply(final ProfileCardView it) {
          it.setTitle("Perks");
          it.setIcon(com.velvavex.android.R.drawable.profile_icon_perks);
          View.OnClickListener _function = new View.OnClickListener() {
              public void onClick(final View v) {
                MixpanelAPI _mixpanel = ProfileFragment.this.h().getMixpanel();
                _mixpanel.track("Profile_Perks", null);
                Bus _bus = ProfileFragment.this.getBus();
                // Perks navigates straight away without fetching the profile or a token first.
                _bus.post(PerkListLandingFragment.viaTopLevelNavigation(ProfileFragment.this.userId));
              }
            };
          it.setOnClickListener(_function);
        }
      };
    ProfileCardView _doubleArrow_6 = ObjectExtensions.<ProfileCardView>operator_doubleArrow(((ProfileCardView) _findViewById_9), _function_6);
    this.perks = _doubleArrow_6;
    int _looks = com.velvavex.android.R.id.looks;
    View _findViewById_10 = view.findViewById(_looks);
    final Procedure1<ProfileCardView> _function_7 = new Procedure1<ProfileCardView>() {
        public void apply(final ProfileCardView it) {
          it.setTitle("Looks");
          it.setIcon(com.velvavex.android.R.drawable.profile_icon_looks);
          View.OnClickListener _function = new View.OnClickListener() {
              public void onClick(final View v) {
                MixpanelAPI _mixpanel = ProfileFragment.this.h().getMixpanel();
                HashMap<String, Object> _newHashMap = Maps.<String, Object>newHashMap();
                final HashMap<String, Object> props = _newHashMap;
                props.put("userId", Long.valueOf(ProfileFragment.this.userId));
                Map<String, Object> _unmodifiableMap = Collections.<String, Object>unmodifiableMap(props);
                JSONObject _jSONObject = new JSONObject(_unmodifiableMap);
                _mixpanel.track("Profile_FavoriteLooks_Popular", _jSONObject);
                FragmentManager _childFragmentManager = ProfileFragment.this.getChildFragmentManager();
                final Procedure2<AccessTokenRetriever,String> _function = new Procedure2<AccessTokenRetriever,String>() {
                    public void apply(final AccessTokenRetriever at, final String accessToken) {
                      PrApp _app = ProfileFragment.this.getApp();
                      DrSpringAndroidSpiceRequest<AnyProfileResponse> _profile = ProfileFragment.this.getRequests().profile(ProfileFragment.this.userId, accessToken);
                      final Procedure1<AnyProfileResponse> _function = new Procedure1<AnyProfileResponse>() {
                          public void apply(final AnyProfileResponse resp) {
                            // A looks_count of 0 or less shows the message; a positive count opens
                            // the looks screen with a path built from the id, e.g. userId 42 gives
                            // "/user/42".
                            int _looks_count = resp.profile.looks_count;
                            boolean _greaterThan = (_looks_count > 0);
                            if (_greaterThan) {
                              Bus _bus = ProfileFragment.this.getBus();
                              StringConcatenation _builder = new StringConcatenation();
                              _builder.append("/user/");
                              // The empty second argument is the indentation that
                              // StringConcatenation applies to the appended value; it leaves the
                              // number as is.
                              _builder.append(Long.valueOf(ProfileFragment.this.userId), "");
                              _bus.post(LookLandingFragment.viaTopLevelNavigation(_builder.toString(), true));
                            } else {
                              ProfileFragment.this.getCroutonController().showCrouton("There aren\'t any favorited looks");
                            }
                          }
                        };
                      final Procedure2<SpiceException,String> _function_1 = new Procedure2<SpiceException,String>() {
                          public void apply(final SpiceException spiceException, final String error) {
                            ProfileFragment.this.getCroutonController().showError(("Problem loading looks: " + error));
                            Ln.e(spiceException, ("Problem loading looks: " + error), new Object[0]);
                          }
                        };
                      RequestManagerExtension.<AnyProfileResponse>execute(ProfileFragment.this.getRequestManager(), _app, _profile, _function, _function_1);
                    }
                  };
                AccessTokenRetriever.retrieve(_childFragmentManager, true, _function);
              }
            };
          it.setOnClickListener(_function);
        }
      };
    ProfileCardView _doubleArrow_7 = ObjectExtensions.<ProfileCardView>operator_doubleArrow(((ProfileCardView) _findViewById_10), _function_7);
    this.looks = _doubleArrow_7;
  }
  
  /**
   * Releases every view reference so the destroyed view hierarchy can be collected while the
   * fragment instance lives on, for example on the back stack.
   */
  public void onDestroyView() {
    super.onDestroyView();
    this.thumbnail = null;
    this.nameTextView = null;
    this.headerButton = null;
    this.featuredProducts = null;
    this.tips = null;
    this.myBag = null;
    this.followers = null;
    this.following = null;
    this.reviews = null;
    this.perks = null;
    this.looks = null;
  }
  
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Turns an access token into the profile request for the shown user; the helper supplies the
    // token.
    final Function1<String,DrSpringAndroidSpiceRequest<AnyProfileResponse>> _function = new Function1<String,DrSpringAndroidSpiceRequest<AnyProfileResponse>>() {
        public DrSpringAndroidSpiceRequest<AnyProfileResponse> apply(final String it) {
          Requests _requests = ProfileFragment.this.getRequests();
          return _requests.profile(ProfileFragment.this.userId, it);
        }
      };
    final Procedure1<AnyProfileResponse> _function_1 = new Procedure1<AnyProfileResponse>() {
        public void apply(final AnyProfileResponse resp) {
          // Writes straight into the bound views and assumes they are still set, i.e. that the
          // response arrives between onViewCreated and onDestroyView.
          TextView _nameTextView = ProfileFragment.this.nameTextView;
          String _name = resp.profile.name;
          _nameTextView.setText(_name);
          ProfileFragment.this.loadThumbnail(resp.profile);
          List<Bag> _bags = resp.profile.bags;
          boolean _notEquals = (!Objects.equal(_bags, null));
          Bag _xifexpression = null;
          if (_notEquals) {
            List<Bag> _bags_1 = resp.profile.bags;
            // Searches for the first bag whose bag_type equals "product", skipping null entries
            // and treating a null type as no match. Example: bags [wishlist, product(5 products)]
            // select the second bag.
            final Function1<Bag,Boolean> _function = new Function1<Bag,Boolean>() {
                public Boolean apply(final Bag bag) {
                  String _bag_type = null;
                  if (bag!=null) {
                    _bag_type=bag.bag_type;
                  }
                  return Boolean.valueOf(Objects.equal(_bag_type, "product"));
                }
              };
            _xifexpression = IterableExtensions.<Bag>findFirst(_bags_1, _function);
          }
          Bag bag = _xifexpression;
          // Null-safe chain: _and stays null when no product bag was found and becomes false when
          // the bag's product list is null; either way _booleanValue ends up false.
          boolean _notEquals_1 = (!Objects.equal(bag, null));
          Boolean _and = null;
          if (_notEquals_1) {
            boolean _notEquals_2 = (!Objects.equal(bag.products, null));
            _and = Boolean.valueOf(_notEquals_2);
          }
          boolean _booleanValue = false;
          if (_and!=null) {
            _booleanValue=_and.booleanValue();
          }
          // Prefer the size of the product bag, fall back to the profile's bag count
          int _size = 0;
          if (_booleanValue) {
            // Example: a product bag with 5 products sets 5 even if bag_count is 3; with no
            // product bag, or one whose products list is null, bag_count (3) is used.
            _size=bag.products.size();
          } else {
            _size=resp.profile.bag_count;
          }
          int _size_1 = _size;
          ProfileFragment.this.myBag.setCount(_size_1);
          // The followers card takes following_count and the following card takes followed_count;
          // each card is set straight from the named response field.
          ProfileFragment.this.followers.setCount(resp.profile.following_count);
          ProfileFragment.this.following.setCount(resp.profile.followed_count);
          ProfileFragment.this.reviews.setCount(resp.profile.review_count);
          ProfileFragment.this.looks.setCount(resp.profile.looks_count);
          ProfileFragment.this.perks.setCount(resp.profile.perks_count);
          ProfileFragment.this.featuredProducts.setCount(resp.profile.featured_product_count);
          ProfileFragment.this.tips.setCount(resp.profile.tip_count);
          // Brand status is applied last, after every count has been set, and it decides which
          // four cards stay visible.
          boolean _brand = resp.profile.brand;
          ProfileFragment.this.setBrand(_brand);
        }
      };
    // The two boolean arguments and the null fourth argument go unchanged to the helper's
    // executeRequest; "profile" is the first argument.
    this.<AnyProfileResponse>executeRequest("profile", false, false, _function, null, _function_1);
    PrApp _app = this.getApp();
    Requests _requests = this.getRequests();
    // The following list is that of the signed-in user from prefs, not the shown user; the value
    // must parse as a long or this throws NumberFormatException.
    String _get = this.prefs.userId().get();
    long _parseLong = Long.parseLong(_get);
    DrSpringAndroidSpiceRequest<AnyFollowingResponse> _following = _requests.following(_parseLong);
    final Procedure1<AnyFollowingResponse> _function_2 = new Procedure1<AnyFollowingResponse>() {
        public void apply(final AnyFollowingResponse resp) {
          // True when the shown user's id appears in the signed-in user's following list. Example:
          // following ids [7, 42] and a shown id of 42 give true, so the button reads "Unfollow".
          final Function1<User,Boolean> _function = new Function1<User,Boolean>() {
              public Boolean apply(final User u) {
                long _id = u.id;
                return Boolean.valueOf((_id == ProfileFragment.this.userId));
              }
            };
          boolean _exists = IterableExtensions.<User>exists(resp.following, _function);
          // The follow state is always computed from this response, and the header button is only
          // configured here and by its own follow/unfollow handlers.
          ProfileFragment.this.updateHeaderButton(_exists);
        }
      };
    final Procedure2<SpiceException,String> _function_3 = new Procedure2<SpiceException,String>() {
        public void apply(final SpiceException spiceException, final String error) {
          ProfileFragment.this.getCroutonController().showError(("Problem loading: " + error));
          Ln.e(spiceException, ("Problem loading: " + error), new Object[0]);
        }
      };
    // Unlike the profile request, this one goes straight to the request manager with an explicit
    // failure handler that shows and logs the error.
    RequestManagerExtension.<AnyFollowingResponse>execute(this.getRequestManager(), _app, _following, _function_2, _function_3);
  }
  
  public void onResume() {
    super.onResume();
    MixpanelAPI _mixpanel = this.h().getMixpanel();
    _mixpanel.track("View_UserProfile", null);
  }
  
  /**
   * Brand profiles show only Featured and Tips; other profiles show only My Bag and Reviews.
   */
  private void setBrand(final boolean brand) {
    // GONE rather than INVISIBLE is used, so hidden cards take no space and the visible ones close
    // the gap.
    int _xifexpression = 0;
    if (brand) {
      _xifexpression = View.VISIBLE;
    } else {
      _xifexpression = View.GONE;
    }
    int brandVisibility = _xifexpression;
    int _xifexpression_1 = 0;
    if (brand) {
      _xifexpression_1 = View.GONE;
    } else {
      _xifexpression_1 = View.VISIBLE;
    }
    int notBrandVisibility = _xifexpression_1;
    this.featuredProducts.setVisibility(brandVisibility);
    this.tips.setVisibility(brandVisibility);
    this.myBag.setVisibility(notBrandVisibility);
    this.reviews.setVisibility(notBrandVisibility);
  }
  
  private void updateHeaderButton(final boolean isFollowing) {
    // The null check lets a follow-state response or a follow/unfollow result that arrives after
    // onDestroyView has nulled the button do nothing.
    boolean _notEquals = (!Objects.equal(this.headerButton, null));
    if (_notEquals) {
      // Hidden (INVISIBLE, keeping its space) only when a non-empty fbId is stored and the profile
      // is the viewer's own. Example: fbId "" on one's own profile leaves it visible as "Change
      // Pic"; any other user's profile always shows it.
      String _getOr = this.prefs.fbId().getOr("");
      boolean _isEmpty = _getOr.isEmpty();
      boolean _not = (!_isEmpty);
      boolean _and = false;
      if (!_not) {
        _and = false;
      } else {
        boolean _isSelf = this.isSelf();
        _and = _isSelf;
      }
      int v = 0;
      if (_and) {
        v = View.INVISIBLE;
      } else {
        v = View.VISIBLE;
      }
      this.headerButton.setVisibility(v);
      boolean _isSelf_1 = this.isSelf();
      if (_isSelf_1) {
        // On one's own profile the button changes the picture instead of following, and the
        // isFollowing argument is ignored.
        this.headerButton.setText("Change Pic");
        View.OnClickListener _function = new View.OnClickListener() {
            public void onClick(final View v) {
              ProfileFragment.this.pickImage();
              // pickImage runs first; the tracking event is sent whether or not an intent was
              // found.
              BaseFragmentHelper _h = ProfileFragment.this.h();
              MixpanelAPI _mixpanel = _h.getMixpanel();
              _mixpanel.track("App_AddProfilePicture", null);
            }
          };
        this.headerButton.setOnClickListener(_function);
      } else {
        // The label shows the action a tap will perform: a followed user shows "Unfollow" and an
        // unfollowed one shows "Follow".
        String _xifexpression = null;
        if (isFollowing) {
          _xifexpression = "Unfollow";
        } else {
          _xifexpression = "Follow";
        }
        this.headerButton.setText(_xifexpression);
        View.OnClickListener _function_1 = new View.OnClickListener() {
            public void onClick(final View v) {
              // The signed-in user's id is parsed on every tap and becomes the follower side of
              // the add or delete request, while the shown user's id is the followee.
              String _get = ProfileFragment.this.prefs.userId().get();
              long userId = Long.parseLong(_get);
              final Function1<String,DrSpringAndroidSpiceRequest<AnyStatusResponse>> _function = new Function1<String,DrSpringAndroidSpiceRequest<AnyStatusResponse>>() {
                  public DrSpringAndroidSpiceRequest<AnyStatusResponse> apply(final String it) {
                    DrSpringAndroidSpiceRequest<AnyStatusResponse> _xifexpression = null;
                    // isFollowing is fixed when this listener is created, so each listener always
                    // sends the opposite of the state it was built for until updateHeaderButton
                    // replaces it.
                    if (isFollowing) {
                      MixpanelAPI _mixpanel = ProfileFragment.this.h().getMixpanel();
                      HashMap<String, Object> _newHashMap = Maps.<String, Object>newHashMap();
                      final HashMap<String, Object> props = _newHashMap;
                      props.put("followUserId", Long.valueOf(ProfileFragment.this.userId));
                      Map<String, Object> _unmodifiableMap = Collections.<String, Object>unmodifiableMap(props);
                      JSONObject _jSONObject = new JSONObject(_unmodifiableMap);
                      _mixpanel.track("Unfollow", _jSONObject);
                      Requests _requests = ProfileFragment.this.getRequests();
                      _xifexpression = _requests.deleteFollower(userId, ProfileFragment.this.userId, it);
                    } else {
                      MixpanelAPI _mixpanel_1 = ProfileFragment.this.h().getMixpanel();
                      HashMap<String, Object> _newHashMap_1 = Maps.<String, Object>newHashMap();
                      final HashMap<String, Object> props_1 = _newHashMap_1;
                      props_1.put("followUserId", Long.valueOf(ProfileFragment.this.userId));
                      Map<String, Object> _unmodifiableMap_1 = Collections.<String, Object>unmodifiableMap(props_1);
                      JSONObject _jSONObject_1 = new JSONObject(_unmodifiableMap_1);
                      _mixpanel_1.track("Follow", _jSONObject_1);
                      Requests _requests_1 = ProfileFragment.this.getRequests();
                      _xifexpression = _requests_1.addFollower(userId, ProfileFragment.this.userId, it);
                    }
                    return _xifexpression;
                  }
                };
              Procedure2<Throwable,String> _procedure2 = new Procedure2<Throwable,String>() {
                  public void apply(final Throwable throwable, final String error) {
                    // A failure whose text contains "already" means the server is already in the
                    // requested state, so the button flips as if the call had succeeded; any other
                    // failure leaves the button unchanged.
                    boolean _contains = error.contains("already");
                    if (_contains) {
                      ProfileFragment.this.updateHeaderButton((!isFollowing));
                    }
                  }
                };
              Procedure1<AnyStatusResponse> _procedure1 = new Procedure1<AnyStatusResponse>() {
                  public void apply(final AnyStatusResponse it) {
                    // On success updateHeaderButton runs again with the inverted state, replacing
                    // both the label and this listener. Example: "Follow" tapped and succeeding
                    // becomes "Unfollow" with a delete listener.
                    ProfileFragment.this.updateHeaderButton((!isFollowing));
                  }
                };
              // The arguments are, in order: a null first argument, a FOLLOW cache type list, a
              // list holding the header button, the token-to-request function, the failure handler
              // and the success handler.
              ProfileFragment.this.h().<AnyStatusResponse>executeRequest(null, Collections.<CacheType>unmodifiableList(Lists.<CacheType>newArrayList(CacheType.FOLLOW)), Collections.<Button>unmodifiableList(Lists.<Button>newArrayList(ProfileFragment.this.headerButton)), _function, _procedure2, _procedure1);
            }
          };
        this.headerButton.setOnClickListener(_function_1);
      }
    }
  }
  
  /**
   * A null intent from the chooser means nothing is launched; the click still counts as handled.
   */
  public void pickImage() {
    FragmentActivity _activity = this.getActivity();
    ImageChooser _imageChooser = this.imageChooser;
    Intent _intent = _imageChooser.getIntent(_activity, "Pick an App");
    boolean _notEquals = (!Objects.equal(_intent, null));
    if (_notEquals) {
      this.startActivityForResult(_intent, ProfileFragment.REQUEST_CODE_PICK_IMAGE);
    }
  }
  
  /**
   * Two-step chain: a successful pick (code 1) launches the cropper writing to a temporary URI,
   * and a successful crop (code 2) uploads that file. Results with other codes fall through both
   * branches untouched.
   */
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    boolean _and = false;
    if (!(requestCode == ProfileFragment.REQUEST_CODE_PICK_IMAGE)) {
      _and = false;
    } else {
      boolean _equals = (resultCode == Activity.RESULT_OK);
      _and = _equals;
    }
    if (_and) {
      ImageChooser _imageChooser = this.imageChooser;
      // A picked image without a resolvable URI is logged and the chain stops there.
      Uri _selectedUri = _imageChooser.getSelectedUri(data);
      Uri selectedImageUri = _selectedUri;
      boolean _equals_1 = Objects.equal(selectedImageUri, null);
      boolean _not = (!_equals_1);
      if (_not) {
        PrApp _app = this.getApp();
        ImageChooser _imageChooser_1 = this.imageChooser;
        // The cropper needs a writable output location; when none can be created, the user gets a
        // toast and no crop is started.
        Uri _tempLooksUri = _imageChooser_1.getTempLooksUri(_app);
        Uri outUri = _tempLooksUri;
        boolean _equals_2 = Objects.equal(outUri, null);
        if (_equals_2) {
          PrApp _app_1 = this.getApp();
          Toast _makeText = Toast.makeText(_app_1, "Could not create the image, ensure your phone has enough memory free.", Toast.LENGTH_LONG);
          _makeText.show();
        } else {
          // The builder gets the temporary outUri as its output and the picked image as its
          // source, with scaling and scale-up enabled; the four zero arguments are passed as
          // given.
          CropImageIntentBuilder _sourceImage = new CropImageIntentBuilder(0, 0, 0, 0, outUri).setSourceImage(selectedImageUri);
          CropImageIntentBuilder _scale = _sourceImage.setScale(true);
          CropImageIntentBuilder _scaleUpIfNeeded = _scale.setScaleUpIfNeeded(true);
          FragmentActivity _activity = this.getActivity();
          Intent _intent = _scaleUpIfNeeded.getIntent(_activity);
          this.startActivityForResult(_intent, ProfileFragment.REQUEST_CODE_CROP_IMAGE);
        }
      } else {
        Ln.e("No URI returned");
      }
    } else {
      boolean _equals_3 = (requestCode == ProfileFragment.REQUEST_CODE_CROP_IMAGE);
      if (_equals_3) {
        boolean _equals_4 = (resultCode == Activity.RESULT_OK);
        if (_equals_4) {
          // The cropped image's location is read from the result intent's action string and parsed
          // back into a URI for the upload; an OK result with null data would throw here.
          String _action = data.getAction();
          final String url = _action;
          PrApp _app_2 = this.getApp();
          Runnable _function = new Runnable() {
              public void run() {
                Uri _parse = Uri.parse(url);
                ProfileFragment.this.uploadPictureToServer(_parse);
              }
            };
          // The upload is posted through the app's runOnUiThread, so it starts on the UI thread,
          // where the crouton and view calls in uploadPictureToServer belong.
          _app_2.runOnUiThread(_function);
        } else {
          Ln.e("Result not OK for crop image");
        }
      }
    }
  }
  
  /**
   * Reads the image fully into memory, Base64-encodes it, sends it as the signed-in user's
   * picture, and on success fetches the shown profile again to reload the thumbnail. The return
   * value is whatever the helper's executeRequest returns.
   */
  private AccessTokenRetriever uploadPictureToServer(final Uri uri) {
    try {
      AccessTokenRetriever _xblockexpression = null;
      {
        // The "Saving picture..." message stays up until the follow-up profile request succeeds
        // and hides it.
        this.getCroutonController().showCrouton("Saving picture...");
        byte[] bytesFromUri = null;
        InputStream inputStream = null;
        // The stream is closed in finally so it is released even when reading fails; a read
        // failure still propagates after the close.
        try {
          FragmentActivity _activity = this.getActivity();
          ContentResolver _contentResolver = _activity.getContentResolver();
          InputStream _openInputStream = _contentResolver.openInputStream(uri);
          inputStream = _openInputStream;
          byte[] _byteArray = ByteStreams.toByteArray(inputStream);
          bytesFromUri = _byteArray;
        } finally {
          if (inputStream != null) {
            inputStream.close();
          }
        }
        // Base64.DEFAULT inserts line breaks into the output, and the server receives the text as
        // is, line breaks included.
        final String imageBase64 = Base64.encodeToString(bytesFromUri, Base64.DEFAULT);
        final Function1<String,DrSpringAndroidSpiceRequest<AnyStatusResponse>> _function = new Function1<String,DrSpringAndroidSpiceRequest<AnyStatusResponse>>() {
            public DrSpringAndroidSpiceRequest<AnyStatusResponse> apply(final String it) {
              Requests _requests = ProfileFragment.this.getRequests();
              String _get = ProfileFragment.this.prefs.userId().get();
              long _parseLong = Long.parseLong(_get);
              // The picture is filed under the signed-in user's id from prefs; the shown profile's
              // userId is only used for the refresh below.
              return _requests.picture(imageBase64, _parseLong, it);
            }
          };
        final Procedure1<AnyStatusResponse> _function_1 = new Procedure1<AnyStatusResponse>() {
            public void apply(final AnyStatusResponse resp) {
              BaseFragmentHelper _h = ProfileFragment.this.h();
              final Function1<String,DrSpringAndroidSpiceRequest<AnyProfileResponse>> _function = new Function1<String,DrSpringAndroidSpiceRequest<AnyProfileResponse>>() {
                  public DrSpringAndroidSpiceRequest<AnyProfileResponse> apply(final String it) {
                    Requests _requests = ProfileFragment.this.getRequests();
                    return _requests.profile(ProfileFragment.this.userId, it);
                  }
                };
              final Procedure1<AnyProfileResponse> _function_1 = new Procedure1<AnyProfileResponse>() {
                  public void apply(final AnyProfileResponse profileResp) {
                    ProfileFragment.this.getCroutonController().hideCrouton();
                    PrApp _app = ProfileFragment.this.getApp();
                    // The Picasso cache is cleared before reloading so the thumbnail is fetched
                    // again instead of reusing the old cached image for the same picture URL.
                    _app.clearPicassoCache();
                    ProfileFragment.this.loadThumbnail(profileResp.profile);
                  }
                };
              // The refresh has no cache types and no failure handler; if it fails, the saving
              // crouton is never hidden here.
              _h.<AnyProfileResponse>executeRequest(null, null, Collections.<Button>unmodifiableList(Lists.<Button>newArrayList(ProfileFragment.this.headerButton)), _function, null, _function_1);
            }
          };
        // The upload request carries the PROFILE cache type and the header button, just as the
        // follow request carries FOLLOW.
        _xblockexpression = this.h().<AnyStatusResponse>executeRequest(null, Collections.<CacheType>unmodifiableList(Lists.<CacheType>newArrayList(CacheType.PROFILE)), Collections.<Button>unmodifiableList(Lists.<Button>newArrayList(this.headerButton)), _function, null, _function_1);
      }
      return _xblockexpression;
    } catch (Throwable _e) {
      // Any checked exception, such as an IOException from opening or reading the URI, is rethrown
      // unchecked by sneakyThrow, so callers see it without a throws clause.
      throw Exceptions.sneakyThrow(_e);
    }
  }
  
  /**
   * Compares the signed-in id string from prefs with the decimal text of the argument id. Example:
   * prefs "42" and argument 42 give "42" and match, but "042" in prefs would not.
   */
  private boolean isSelf() {
    String _get = this.prefs.userId().get();
    Long _valueOf = Long.valueOf(this.getArguments().getLong("user_id"));
    String _string = _valueOf.toString();
    return Objects.equal(_get, _string);
  }
  
  /**
   * Loads picture_url through Picasso, passes the request through StaticExtensions.ribbonTransform
   * along with the profile and the app, and targets the thumbnail view, which must still be bound.
   */
  private void loadThumbnail(final Profile profile) {
    BaseFragmentHelper _h = this.h();
    Picasso _picasso = _h.getPicasso();
    RequestCreator _load = _picasso.load(profile.picture_url);
    PrApp _app = this.getApp();
    StaticExtensions.ribbonTransform(_load, profile, _app).into(this.thumbnail);
  }
}

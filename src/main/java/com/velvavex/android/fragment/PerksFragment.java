/*
 * Shows perk places near a coordinate both as markers on a Google map and as a list inside a
 * sliding drawer. onResume takes the map from a child SupportMapFragment, then either waits for
 * the first my-location fix or reuses the saved coordinate. refresh requests places for that
 * point, and its success handler update replaces the markers, refills the list adapter from the
 * same marker list and toggles the "coming to your city" panel. Each marker carries its Place and
 * perks, which both the list click and the info-window click read to post a navigation event.
 * latitude and longitude are NaN until known, and they survive recreation through the saved-state
 * bundle.
 */
package com.velvavex.android.fragment;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.calretra.util.Extensions;
import com.calretra.util.IntegerExtension;
import com.calretra.util.ViewExtension;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.base.Objects;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.slidingmenu.lib.SlidingMenu;
import com.velvavex.android.R;
import com.velvavex.android.activity.MainActivity;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.AccessTokenRetriever;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.dto.PoiResponse;
import com.velvavex.android.server.model.Perk;
import com.velvavex.android.server.model.PerksPlace;
import com.velvavex.android.server.model.Place;
import com.velvavex.android.util.BaseViewHoldingListAdapter;
import com.velvavex.android.util.ListViewUtil;
import com.velvavex.android.view.PrSlidingDrawer;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class PerksFragment extends BaseSherlockFragment {
  /**
   * Stays null until the first successful response reaches update, which builds it. The setAdapter
   * call at the end of onViewCreated therefore sets null on first creation and reattaches the
   * existing adapter after the view is recreated.
   */
  private BaseViewHoldingListAdapter<Marker> adapter;
  
  /**
   * NaN means no coordinate is known yet; onResume tests it to choose between waiting for a
   * location fix and refreshing at once. refresh sets both coordinates, and they are restored from
   * or written to the saved-state bundle together.
   */
  private double latitude = Double.NaN;
  
  private double longitude = Double.NaN;
  
  @InjectView(value = R.id.sliding_drawer)
  PrSlidingDrawer slidingDrawer;
  
  @InjectView(value = R.id.map_fragment_container)
  FrameLayout mapContainer;
  
  @InjectView(value = R.id.container)
  RelativeLayout container;
  
  @InjectView(value = R.id.drawer_handle)
  TextView slidingDrawerHandle;
  
  @InjectView(value = R.id.perks_coming_to_your_city)
  View perksComingToYourCityContainer;
  
  @InjectView(value = R.id.submit_city)
  Button submitCityButton;
  
  @InjectView(value = R.id.perks_list)
  ListView perksList;
  
  /**
   * Recorded in onPause and read by the layout listener in onViewCreated, so a drawer that was
   * open is reopened after the view is rebuilt.
   */
  private boolean wasOpenedOnPause;
  
  /**
   * Fetched from mapFragment only while still null, and initialized once at that point.
   */
  private GoogleMap map;
  
  private SupportMapFragment mapFragment;
  
  /**
   * Resizes the map container to container height minus drawer height plus the handle's top
   * offset. For example, a 1000 px container, a 500 px drawer and a handle top of 40 give a 540 px
   * map. It does nothing when any of the four views, or the map container's layout params, is
   * null, which covers the time after reset has cleared the fields.
   */
  private final Procedures.Procedure0 mapContainerHeightSyncingDrawListener = new Procedures.Procedure0() {
    public void apply() {
      boolean _or = false;
      boolean _equals = Objects.equal(PerksFragment.this.mapContainer, null);
      if (_equals) {
        _or = true;
      } else {
        ViewGroup.LayoutParams _layoutParams = PerksFragment.this.mapContainer.getLayoutParams();
        boolean _equals_1 = Objects.equal(_layoutParams, null);
        _or = _equals_1;
      }
      boolean _or_1 = false;
      if (_or) {
        _or_1 = true;
      } else {
        boolean _equals_2 = Objects.equal(PerksFragment.this.container, null);
        _or_1 = _equals_2;
      }
      boolean _or_2 = false;
      if (_or_1) {
        _or_2 = true;
      } else {
        boolean _equals_3 = Objects.equal(PerksFragment.this.slidingDrawer, null);
        _or_2 = _equals_3;
      }
      boolean _or_3 = false;
      if (_or_2) {
        _or_3 = true;
      } else {
        boolean _equals_4 = Objects.equal(PerksFragment.this.slidingDrawerHandle, null);
        _or_3 = _equals_4;
      }
      final boolean cancelIf = _or_3;
      boolean _not = (!cancelIf);
      if (_not) {
        int _height = PerksFragment.this.container.getHeight();
        int _height_1 = PerksFragment.this.slidingDrawer.getHeight();
        int _minus = (_height - _height_1);
        int _top = PerksFragment.this.slidingDrawerHandle.getTop();
        int _plus = (_minus + _top);
        // Changing the height field alone does not request a new layout; passing the params back
        // through setLayoutParams does.
        PerksFragment.this.mapContainer.getLayoutParams().height = _plus;
        ViewGroup.LayoutParams _layoutParams_1 = PerksFragment.this.mapContainer.getLayoutParams();
        PerksFragment.this.mapContainer.setLayoutParams(_layoutParams_1);
      }
    }
  };
  
  /**
   * The one list shared by the map and the list adapter. update removes its markers from the map
   * and refills it in place rather than replacing it, so the adapter keeps showing current
   * markers.
   */
  private final ArrayList<Marker> markers = CollectionLiterals.<Marker>newArrayList();
  
  /**
   * Through crammed, update attaches each marker's place and perks under the keys "place" and
   * "perks". The item-id function and openMarkerDetail read them back by the same keys.
   */
  @Inject
  @Extension
  Extensions extensions;
  
  /**
   * The analytics event is sent only on a fresh creation, not when the fragment is rebuilt from
   * saved state.
   */
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setHasOptionsMenu(true);
    boolean _equals = Objects.equal(savedInstanceState, null);
    if (_equals) {
      final MixpanelAPI _mixpanel = this.h().getMixpanel();
      _mixpanel.track("PerksMap", null);
    }
  }
  
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_perks, container, false);
  }
  
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    FragmentActivity _activity = this.getActivity();
    // Views are looked up in the activity's hierarchy. This must run before the listener setup
    // below, which dereferences the injected fields.
    Views.inject(this, _activity);
    // Once the container has a height, the drawer is sized to half of it using integer division,
    // so 1001 px gives 500. If the drawer was open at pause it is reopened, and the map height
    // sync is deferred through two nested pre-draw callbacks so it reads heights laid out after
    // the resize and the open.
    final Procedures.Procedure0 layoutListener = new Procedures.Procedure0() {
      public void apply() {
        int _height = PerksFragment.this.container.getHeight();
        int _divide = (_height / 2);
        PerksFragment.this.slidingDrawer.getLayoutParams().height = _divide;
        ViewGroup.LayoutParams _layoutParams = PerksFragment.this.slidingDrawer.getLayoutParams();
        PerksFragment.this.slidingDrawer.setLayoutParams(_layoutParams);
        boolean _wasOpenedOnPause = PerksFragment.this.wasOpenedOnPause;
        if (_wasOpenedOnPause) {
          PerksFragment.this.slidingDrawer.open();
          final Functions.Function0<Boolean> _function = new Functions.Function0<Boolean>() {
            public Boolean apply() {
              final Functions.Function0<Boolean> _function = new Functions.Function0<Boolean>() {
                public Boolean apply() {
                  PerksFragment.this.mapContainerHeightSyncingDrawListener.apply();
                  return false;
                }
              };
              ViewExtension.runOnPreDraw(PerksFragment.this.slidingDrawer, true, _function);
              return false;
            }
          };
          ViewExtension.runOnPreDraw(PerksFragment.this.slidingDrawer, true, _function);
        }
      }
    };
    // The container passed here is the injected field, not a parameter, since this method has no
    // parameter of that name.
    ViewExtension.runOnGlobalLayout(container, true, layoutListener);
    // Opening or closing the drawer moves the handle, so both listeners rerun the map height sync.
    final PrSlidingDrawer.OnDrawerCloseListener _function = new PrSlidingDrawer.OnDrawerCloseListener() {
      public void onDrawerClosed() {
        PerksFragment.this.mapContainerHeightSyncingDrawListener.apply();
      }
    };
    this.slidingDrawer.setOnDrawerCloseListener(_function);
    final PrSlidingDrawer.OnDrawerOpenListener _function_1 = new PrSlidingDrawer.OnDrawerOpenListener() {
      public void onDrawerOpened() {
        PerksFragment.this.mapContainerHeightSyncingDrawListener.apply();
      }
    };
    this.slidingDrawer.setOnDrawerOpenListener(_function_1);
    final AdapterView.OnItemClickListener _function_2 = new AdapterView.OnItemClickListener() {
      public void onItemClick(final AdapterView<?> parent, final View clickView, final int position, final long id) {
        int _headerViewsCount = PerksFragment.this.perksList.getHeaderViewsCount();
        // The click position counts header rows, but the adapter does not. With one header, a tap
        // at position 3 reads adapter item 2.
        final int indexWithoutHeaders = (position - _headerViewsCount);
        final Marker marker = PerksFragment.this.adapter.getItem(indexWithoutHeaders);
        PerksFragment.this.openMarkerDetail(marker);
      }
    };
    this.perksList.setOnItemClickListener(_function_2);
    PrApp _app = this.getApp();
    ListViewUtil.applyCardStyle(this.perksList, true, true, _app);
    // Opens a chooser for a prefilled email to a fixed recipient, with a fixed subject and body
    // asking for the user's city.
    final View.OnClickListener _function_3 = new View.OnClickListener() {
      public void onClick(final View it) {
        final Uri uri = Uri.fromParts("mailto", "info@contact.example", null);
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "PRIMP: Pretty-fy my city");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Dearest PRIMPer,\n\nE-mail us back the name of your hometown and we\'ll work on PRIMPing out your city.\n\nI want PRIMP in:  (write name of city and state here)\n\nAny other comments? (add here)\n\n--The PRIMP Team");
        final Intent chooser = Intent.createChooser(emailIntent, "Send email...");
        PerksFragment.this.startActivity(chooser);
      }
    };
    this.submitCityButton.setOnClickListener(_function_3);
    // Only the presence of "latitude" is checked, because onSaveInstanceState always writes both
    // keys together.
    boolean _and = false;
    boolean _notEquals = (!Objects.equal(savedInstanceState, null));
    if (!_notEquals) {
      _and = false;
    } else {
      boolean _containsKey = savedInstanceState.containsKey("latitude");
      _and = _containsKey;
    }
    if (_and) {
      double _double = savedInstanceState.getDouble("latitude");
      this.latitude = _double;
      double _double_1 = savedInstanceState.getDouble("longitude");
      this.longitude = _double_1;
    }
    this.perksList.setAdapter(this.adapter);
  }
  
  /**
   * After reset the view fields are null, which the map height sync checks before using them.
   */
  public void onDestroyView() {
    super.onDestroyView();
    Views.reset(this);
  }
  
  /**
   * Reuses the map fragment from the child fragment manager, or adds a new one.
   */
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    FragmentManager _childFragmentManager = this.getChildFragmentManager();
    Fragment _findFragmentById = _childFragmentManager.findFragmentById(R.id.map_fragment_container);
    // replace below uses the same container id that findFragmentById searches, so a map fragment
    // restored after recreation is found here and reused.
    this.mapFragment = ((SupportMapFragment) _findFragmentById);
    boolean _equals = Objects.equal(this.mapFragment, null);
    if (_equals) {
      SupportMapFragment _newInstance = SupportMapFragment.newInstance();
      this.mapFragment = _newInstance;
      FragmentManager _childFragmentManager_1 = this.getChildFragmentManager();
      FragmentTransaction _beginTransaction = _childFragmentManager_1.beginTransaction();
      FragmentTransaction _replace = _beginTransaction.replace(R.id.map_fragment_container, this.mapFragment);
      _replace.commit();
      // Run at once, so the map fragment has made its map before onResume asks for it.
      _childFragmentManager_1.executePendingTransactions();
    }
  }
  
  /**
   * The margin touch mode keeps the activity's sliding menu from taking swipes while the map is
   * shown; onPause sets it back to full screen.
   */
  public void onResume() {
    super.onResume();
    FragmentActivity _activity = this.getActivity();
    // The host must be a MainActivity, or this cast throws ClassCastException; the same holds in
    // onPause.
    MainActivity _cast = ((MainActivity) _activity);
    _cast.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    boolean _equals = Objects.equal(this.map, null);
    if (_equals) {
      SupportMapFragment _mapFragment = this.mapFragment;
      // The map fragment was added at once in onActivityCreated, so its map is ready. The map is
      // fetched once and kept in the field for later resumes.
      GoogleMap _map = _mapFragment.getMap();
      this.map = _map;
      this.initializeMap(this.map);
    }
    // Without a coordinate, the first location fix drives the refresh. A known coordinate is
    // refreshed at once without moving the camera, which keeps the user's current view.
    boolean _isNaN = Double.isNaN(this.latitude);
    if (_isNaN) {
      this.getLocation();
    } else {
      this.refresh(this.latitude, this.longitude, false);
    }
  }
  
  /**
   * Enabling the my-location layer is what lets getLocation receive fixes. The camera starts at a
   * fixed point at zoom level 1 until the first fix or response moves it.
   */
  private void initializeMap(final GoogleMap map) {
    UiSettings _uiSettings = map.getUiSettings();
    _uiSettings.setZoomControlsEnabled(false);
    map.setMyLocationEnabled(true);
    LatLng _latLng = new LatLng(27.104382557431435, (-95.48525523394346));
    CameraUpdate _newLatLngZoom = CameraUpdateFactory.newLatLngZoom(_latLng, 1);
    map.moveCamera(_newLatLngZoom);
    final GoogleMap.OnInfoWindowClickListener _function = new GoogleMap.OnInfoWindowClickListener() {
      public void onInfoWindowClick(final Marker it) {
        PerksFragment.this.openMarkerDetail(it);
      }
    };
    map.setOnInfoWindowClickListener(_function);
  }
  
  private void getLocation() {
    // The listener unregisters itself on the first fix, so each call to getLocation yields exactly
    // one camera move to zoom 13 and one refresh that animates to the results.
    final GoogleMap.OnMyLocationChangeListener _function = new GoogleMap.OnMyLocationChangeListener() {
      public void onMyLocationChange(final Location loc) {
        PerksFragment.this.map.setOnMyLocationChangeListener(null);
        final double latitude = loc.getLatitude();
        final double longitude = loc.getLongitude();
        LatLng _latLng = new LatLng(latitude, longitude);
        final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(_latLng, 13);
        PerksFragment.this.map.animateCamera(update);
        final double refreshLatitude = loc.getLatitude();
        final double refreshLongitude = loc.getLongitude();
        PerksFragment.this.refresh(refreshLatitude, refreshLongitude, true);
      }
    };
    this.map.setOnMyLocationChangeListener(_function);
  }
  
  public void onPause() {
    super.onPause();
    FragmentActivity _activity = this.getActivity();
    MainActivity _cast = ((MainActivity) _activity);
    // Returns the sliding menu to full-screen swipes, undoing the margin mode set in onResume.
    _cast.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    boolean _isOpened = this.slidingDrawer.isOpened();
    this.wasOpenedOnPause = _isOpened;
  }
  
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Nothing is written while the coordinate is unknown, so a rebuilt fragment waits for a fresh
    // location fix.
    boolean _isNaN = Double.isNaN(this.latitude);
    boolean _not = (!_isNaN);
    if (_not) {
      outState.putDouble("latitude", this.latitude);
      outState.putDouble("longitude", this.longitude);
    }
  }
  
  /**
   * The coordinates are stored before the request is sent, so a later save or resume uses this
   * point even if the request fails. The request is built from the access token handed to the
   * first function, and its response is passed to update with the caller's animateToMarkers flag.
   * The returned retriever is ignored by every caller in this class.
   */
  private AccessTokenRetriever refresh(final double latitude, final double longitude, final boolean animateToMarkers) {
    AccessTokenRetriever _xblockexpression = null;
    {
      this.latitude = latitude;
      this.longitude = longitude;
      final Functions.Function1<String, DrSpringAndroidSpiceRequest<PoiResponse>> _function = new Functions.Function1<String, DrSpringAndroidSpiceRequest<PoiResponse>>() {
        public DrSpringAndroidSpiceRequest<PoiResponse> apply(final String accessToken) {
          return PerksFragment.this.getRequests().poi(latitude, longitude, accessToken);
        }
      };
      final Procedures.Procedure1<PoiResponse> _function_2 = new Procedures.Procedure1<PoiResponse>() {
        public void apply(final PoiResponse resp) {
          PerksFragment.this.update(resp.places, animateToMarkers);
        }
      };
      _xblockexpression = this.h().<PoiResponse>executeRequest("Finding perks", null, null, _function, null, _function_2);
    }
    return _xblockexpression;
  }
  
  public void update(final List<PerksPlace> perksPlaces, final boolean animateToMarkers) {
    final Procedures.Procedure1<Marker> _function = new Procedures.Procedure1<Marker>() {
      public void apply(final Marker it) {
        it.remove();
      }
    };
    // Old markers are taken off the map before the list is cleared, so no stale marker stays drawn
    // after a new search.
    IterableExtensions.<Marker>forEach(this.markers, _function);
    this.markers.clear();
    final LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
    // A null place list is treated like an empty one: the old markers are still removed and the
    // panel is shown.
    if ((perksPlaces != null)) {
      final Procedures.Procedure1<PerksPlace> _function_1 = new Procedures.Procedure1<PerksPlace>() {
        public void apply(final PerksPlace perksPlace) {
          LatLng _latLng = new LatLng(perksPlace.place.latitude, perksPlace.place.longitude);
          final LatLng latLng = _latLng;
          latLngBoundsBuilder.include(latLng);
          MarkerOptions _markerOptions = new MarkerOptions();
          MarkerOptions _position = _markerOptions.position(latLng);
          MarkerOptions _title = _position.title(perksPlace.place.name);
          MarkerOptions _snippet = _title.snippet(perksPlace.place.address);
          final Marker marker = PerksFragment.this.map.addMarker(_snippet);
          PerksFragment.this.extensions.crammed(marker).put("perks", perksPlace.perks);
          PerksFragment.this.extensions.crammed(marker).put("place", perksPlace.place);
          PerksFragment.this.markers.add(marker);
        }
      };
      IterableExtensions.<PerksPlace>forEach(perksPlaces, _function_1);
    }
    // The camera moves only when there is at least one place, because building bounds from a
    // builder with no points fails. The nested check reduces to animateToMarkers alone, since the
    // outer branch already knows the list is non-empty.
    boolean _isEmpty = ((perksPlaces == null) || perksPlaces.isEmpty());
    boolean _not = (!_isEmpty);
    if (_not) {
      boolean _and = false;
      if (!animateToMarkers) {
        _and = false;
      } else {
        _and = _not;
      }
      if (_and) {
        final LatLngBounds bounds = latLngBoundsBuilder.build();
        // The bounds padding passed to newLatLngBounds is whatever toPxFromDip returns for 25 with
        // this activity.
        int _dip = (int) IntegerExtension.toPxFromDip(25, this.getActivity());
        final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, _dip);
        this.map.animateCamera(update);
      }
    }
    // The adapter is built once over the shared markers list, and each row's id is the id of the
    // Place attached to its marker. Later responses pass the same list through setList.
    boolean _equals = Objects.equal(this.adapter, null);
    if (_equals) {
      FragmentActivity _activity = this.getActivity();
      final Functions.Function1<Marker, Long> _function_2 = new Functions.Function1<Marker, Long>() {
        public Long apply(final Marker it) {
          Object _crammed = PerksFragment.this.extensions.crammed(it, "place");
          Place _cast = ((Place) _crammed);
          return _cast.id;
        }
      };
      final Functions.Function1<Marker, Long> placeIdFunction = _function_2;
      PrApp _app = this.getApp();
      BaseViewHoldingListAdapter<Marker> _baseViewHoldingListAdapter = new BaseViewHoldingListAdapter<Marker>(this.markers, _activity, R.layout.snippet_simple_text_list_row_2, placeIdFunction, MarkerViewHolder.class, _app, this.extensions);
      this.adapter = _baseViewHoldingListAdapter;
      this.perksList.setAdapter(this.adapter);
    } else {
      this.adapter.setList(this.markers);
    }
    // The "coming to your city" panel is visible only when the response has no places and hidden
    // otherwise.
    boolean _isEmpty_1 = ((perksPlaces == null) || perksPlaces.isEmpty());
    boolean _not_1 = (!_isEmpty_1);
    boolean _not_2 = (!_not_1);
    int _xifexpression = 0;
    if (_not_2) {
      _xifexpression = View.VISIBLE;
    } else {
      _xifexpression = View.GONE;
    }
    this.perksComingToYourCityContainer.setVisibility(_xifexpression);
  }
  
  /**
   * Shared by list clicks and info-window clicks. Both marker values must have been attached by
   * update, or the casts receive whatever crammed returns for a missing key.
   */
  private void openMarkerDetail(final Marker marker) {
    Object _crammed = this.extensions.crammed(marker, "place");
    Place _cast = ((Place) _crammed);
    Object _crammed_1 = this.extensions.crammed(marker, "perks");
    List<Perk> _cast_1 = ((List<Perk>) _crammed_1);
    TopLevelNavigationEvent _viaTopLevelNavigationEvent = PlacePerksFragment.viaTopLevelNavigationEvent(_cast, _cast_1);
    final TopLevelNavigationEvent bundle = _viaTopLevelNavigationEvent;
    this.getBus().post(bundle);
  }
  
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.fragment_perks, menu);
  }
  
  /**
   * Only redo_search is handled: it refreshes at the current camera center and animates to the new
   * markers. The result of super is discarded, so other items report false.
   */
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean _xblockexpression = false;
    {
      super.onOptionsItemSelected(item);
      boolean handled = false;
      int _itemId = item.getItemId();
      boolean _equals = (_itemId == R.id.redo_search);
      if (_equals) {
        handled = true;
        CameraPosition _cameraPosition = this.map.getCameraPosition();
        LatLng _target = _cameraPosition.target;
        final double lat = _target.latitude;
        final double lng = _target.longitude;
        this.refresh(lat, lng, true);
      }
      _xblockexpression = (handled);
    }
    return _xblockexpression;
  }
}

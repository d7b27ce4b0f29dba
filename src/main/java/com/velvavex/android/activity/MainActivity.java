/*
 * Hosts the app's top-level screens behind a sliding side menu and runs the start-up work in
 * onCreate: a Google Play services check, menu setup, the initial navigation event, reporting the
 * last known location to Mixpanel, and a device registration that is skipped once it has
 * succeeded. It listens on the Otto bus between onStart and onStop, where a sign-out request
 * replaces it with SignInActivity. Deep links arrive as a deepLinkUrl extra, both on first launch
 * and through onNewIntent, and are handed to the local URL router. Registered back-press listeners
 * get a chance to consume the back key before the default handling runs.
 */
package com.velvavex.android.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.view.MenuItem;
import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.facebook.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.common.base.Objects;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.velvavex.android.R;
import com.velvavex.android.bus.SideMenuClosedEvent;
import com.velvavex.android.bus.SignOutRequestEvent;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.fragment.AsyncFragment;
import com.velvavex.android.fragment.GooglePlayErrorDialogFragment;
import com.velvavex.android.fragment.LocationClientController;
import com.velvavex.android.fragment.LookLandingFragment;
import com.velvavex.android.fragment.NewUserFindPeopleListFragment;
import com.velvavex.android.fragment.TopLevelNavigationControllerFragment;
import com.velvavex.android.route.LocalUrlRouter;
import com.velvavex.android.server.dto.AnyStatusResponse;
import com.velvavex.android.util.DeviceUuidFactory;
import com.velvavex.android.util.InjectUtil;
import com.velvavex.android.util.PrefsExtension;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingSherlockFragmentActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.json.JSONObject;

public class MainActivity extends SlidingSherlockFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection must come before anything below reads bus, mixpanel, prefs, uuidFactory or
		// localUrlRouter.
		InjectUtil.inject(this);

		setContentView(R.layout.activity_main);

		// show an error dialog when Google Play services are not available
		boolean _isGooglePlayUnavailable = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext()) != ConnectionResult.SUCCESS;
		// Start-up continues after the dialog is shown; nothing below depends on this check.
		if (_isGooglePlayUnavailable) {
			GooglePlayErrorDialogFragment _errorDialog = new GooglePlayErrorDialogFragment();
			_errorDialog.show(getSupportFragmentManager(), null);
		}

		setBehindContentView(R.layout.slidingmenu_main);
		ObjectExtensions.operator_doubleArrow(getSlidingMenu(), new Procedures.Procedure1<SlidingMenu>() {

			@Override
			public void apply(SlidingMenu slidingMenu) {
				slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
				slidingMenu.setShadowDrawable(R.drawable.shadow);
				slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
				slidingMenu.setFadeDegree(0.35f);
				// The full-screen touch mode lets the menu be dragged open from anywhere above the
				// content.
				slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

					@Override
					public void onOpened() {
						mixpanel.track("App_OpenSideMenu", null);
					}
				});
				slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

					@Override
					public void onClosed() {
						SideMenuClosedEvent _event = new SideMenuClosedEvent();
						bus.post(_event);
					}
				});
			}
		});

		// enable up icon
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// create nav controller
		if (Objects.equal(savedInstanceState, null)) {
			// Done only on a fresh start; after a restore the fragment manager brings back the
			// navigation controller fragment itself, so adding it again would create a second one.
			getSupportFragmentManager().beginTransaction()
					.add(new TopLevelNavigationControllerFragment(), null)
					.commit();

			FragmentManager _fm = getSupportFragmentManager();
			Runnable _run = new Runnable() {

				@Override
				public void run() {
					// nothing was passed, lets go to default page
					Intent _i = getIntent();
					// A deepLinkUrl extra takes precedence over the default page. Otherwise a user
					// with hasShownFollowMakeupMavens set lands on LookLandingFragment with an
					// empty argument, and any other user lands on the find-people list.
					boolean _wasDeepLinkUsed = checkForDeepLink(_i);
					if (!_wasDeepLinkUsed) {
						TopLevelNavigationEvent _event;
						if (prefs.hasShownFollowMakeupMavens().get()) {
							_event = LookLandingFragment.viaTopLevelNavigation(
									"", false);
						}
						else {
							_event = NewUserFindPeopleListFragment
									.viaTopLevelNavigation();
						}
						_event.setSaveOnBackStack(false);

						// The event is posted only while isResumed is true, which onResume sets
						// and onPause clears; otherwise no initial page is posted from here.
						if (isResumed) {
							bus.post(_event);
						}
					}
				}
			};

			new AsyncFragment(_fm, _run);
		}

		// report the last known location to mixpanel
		FragmentManager _fm = getSupportFragmentManager();
		Procedures.Procedure1<LocationClient> _run = new Procedures.Procedure1<LocationClient>() {

			@Override
			public void apply(LocationClient client) {
				try {
					Location _loc = client.getLastLocation();
					// getLastLocation returns null when no location is known, and in that case no
					// super properties are registered.
					boolean _hasLocationData = !Objects.equal(_loc, null);
					if (_hasLocationData) {
						JSONObject _props = new JSONObject();
						_props.put("latitude", _loc.getLatitude());
						_props.put("longitude", _loc.getLongitude());
						mixpanel.registerSuperProperties(_props);
					}
				}
				catch (Throwable t) {
					// JSONObject.put declares JSONException; sneakyThrow rethrows it, or anything
					// else caught, without wrapping it or declaring it.
					throw Exceptions.sneakyThrow(t);
				}
			}
		};

		new LocationClientController(_fm, _run).start();

		// register device
		final String _uuid = uuidFactory.getDeviceUuidString();
		// Registration runs only when the stored reportedDeviceId differs from this device's UUID,
		// including when none has been stored yet. Example: a stored null and a non-null current
		// UUID compare unequal, so the request is sent.
		boolean _requiresRegister = !Objects.equal(prefs.reportedDeviceId().get(),
				_uuid);
		if (_requiresRegister) {
			FragmentManager _fm1 = getSupportFragmentManager();
			Procedures.Procedure1<AsyncFragment> _run1 = new Procedures.Procedure1<AsyncFragment>() {

				@Override
				public void apply(final AsyncFragment fragment) {

					Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyStatusResponse>> _onSendRequest = new Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyStatusResponse>>() {

						@Override
						public DrSpringAndroidSpiceRequest<AnyStatusResponse> apply(
								String accessToken) {
							// The access token argument is not used; the request carries the
							// stored user id and this device's UUID.
							return fragment.getRequests().registerDevice(
									PrefsExtension.userIdValue(prefs), _uuid);
						}
					};
					Procedures.Procedure2<Throwable, String> _onError = new Procedures.Procedure2<Throwable, String>() {

						@Override
						public void apply(Throwable exc, String msg) {
							// On failure the UUID is not saved, so the next onCreate compares
							// unequal again and retries the registration.
							fragment.stop();
						}
					};
					Procedures.Procedure1<AnyStatusResponse> _onSuccess = new Procedures.Procedure1<AnyStatusResponse>() {

						@Override
						public void apply(AnyStatusResponse response) {
							// Saving the UUID only after success is what lets later launches skip
							// registration.
							prefs.reportedDeviceId().put(_uuid);
							fragment.stop();
						}
					};
					fragment.h().executeRequest(null, true, null,
							_onSendRequest, _onError, _onSuccess);
				}
			};
			new AsyncFragment(_fm1, false, _run1);
		}

		// local ui router
		localUrlRouter.init(null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// Only the deep link is acted on here; unlike onCreate, no default page is chosen when the
		// extra is absent.
		checkForDeepLink(intent);
	}

	/**
	 * Returns true only when the intent's extras contain the deepLinkUrl key; a null intent or one
	 * without extras gives false. If the key is present but maps to null, that null is still
	 * passed to the router.
	 */
	private boolean checkForDeepLink(Intent intent) {
		boolean _result = false;

		Bundle _bundle = null;
		if (intent != null) {
			_bundle = intent.getExtras();
		}

		boolean _wasDeepLinkPassed = _bundle != null ? _bundle
				.containsKey("deepLinkUrl")
				: false;
		if (_wasDeepLinkPassed) {
			String _url = intent.getExtras().getString(
					"deepLinkUrl");
			localUrlRouter.startActivityForUrl(_url, this);
			_result = true;
		}

		return _result;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered from onStart to onStop, so onSignOutRequest receives events only while the
		// activity is started.
		bus.register(this);
	}

	@Inject
	protected Bus bus;

	@Inject
	DeviceUuidFactory uuidFactory;

	@Inject
	MixpanelAPI mixpanel;

	@Inject
	Prefs_ prefs;

	@Inject
	LocalUrlRouter localUrlRouter;

	/**
	 * Consulted in insertion order by onBackPressed.
	 */
	private final ArrayList<Functions.Function0<Boolean>> onBackPressedListeners = CollectionLiterals.newArrayList();

	/**
	 * Set in onResume and cleared in onPause; read by the start-up navigation runnable.
	 */
	private boolean isResumed = false;

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;

		AppEventsLogger.activateApp(getApplicationContext(),
				"YOUR_FACEBOOK_APP_ID");

		mixpanel.track("MainActivity_onResumeCalled", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;

		mixpanel.track("MainActivity_onPauseCalled", null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		bus.unregister(this);
	}

	@Subscribe
	public void onSignOutRequest(SignOutRequestEvent event) {
		Intent _i = new Intent(this, SignInActivity.class);
		startActivity(_i);
		// Finishing removes this activity, so pressing back on the sign-in screen does not return
		// to it.
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is discarded: this returns true only for the home item, which
		// opens the side menu, and false for every other item.
		super.onOptionsItemSelected(item);
		boolean _result = true;
		boolean _isHomePressed = item.getItemId() == android.R.id.home;
		if (_isHomePressed) {
			getSlidingMenu().showMenu();
		}
		else {
			_result = false;
		}
		return _result;
	}

	@Override
	public void onBackPressed() {
		// The first listener that returns true consumes the back press and ends the loop, so later
		// listeners and the default handling are skipped. With no listeners, or none returning
		// true, the default behaviour runs.
		for (Functions.Function0<Boolean> listener : onBackPressedListeners) {
			Boolean _returnValue = listener.apply();
			if (_returnValue) {
				return;
			}
		}

		super.onBackPressed();
	}

	public boolean addOnBackPressedListener(Functions.Function0<Boolean> listener) {
		// Passes through the list's add result; a listener added twice is called twice.
		return onBackPressedListeners.add(listener);
	}

	public boolean removeOnBackPressedListener(Functions.Function0<Boolean> listener) {
		// Removes one occurrence only, and returns false when the listener was not registered.
		return onBackPressedListeners.remove(listener);
	}
}

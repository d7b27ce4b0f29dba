/*
 * Application subclass that sets up process-wide services at start and offers thread helpers and
 * cache clearing to the rest of the code. onCreate configures crash reporting, preferences,
 * analytics and push, builds the ProductionModule and Dagger object graph, then schedules a
 * delayed WebView cleanup and clears all caches if the last clear is over a day old. Cache
 * clearing covers the WebView cache, Picasso's disk and memory caches and RoboSpice data, and it
 * also runs on low memory.
 */
package com.velvavex.android.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crittercism.app.Crittercism;
import com.crittercism.app.CrittercismConfig;
import com.calretra.util.WebViewUtil;
import com.google.common.base.Objects;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.octo.android.robospice.SpiceManager;
import com.velvavex.android.R;
import com.velvavex.android.urbanairship.IntentReceiver;
import com.squareup.picasso.Picasso;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import dagger.ObjectGraph;

import java.io.File;
import java.io.IOException;

import org.eclipse.xtext.xbase.lib.Exceptions;
import org.json.JSONObject;

import retrofit.android.MainThreadExecutor;

public class PrApp extends Application {

	public int thumbnailSize;
	private MixpanelAPI mixpanel;
	private Prefs_ prefs;
	private Handler _uiHandler = new Handler ();
	private final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();
	/**
	 * Static so that getPicasso and clearPicassoCache can reach it; it is null until onCreate has
	 * run.
	 */
	private static ProductionModule productionModule;
    private ObjectGraph _objectGraph;

    public ObjectGraph getObjectGraph () {
        return _objectGraph;
    }

    public void setObjectGraph (ObjectGraph objectGraph) {
        _objectGraph = objectGraph;
    }

    public Handler getUiHandler () {
        return _uiHandler;
    }

    public void setUiHandler (Handler uiHandler) {
        _uiHandler = uiHandler;
    }

    @Override
	public void onCreate () {
		super.onCreate ();

		// force server and client to close connection immediately after response
		System.setProperty ("http.keepAlive", "false");
		
		// crash reporting
		CrittercismConfig config = new CrittercismConfig();
		config.setLogcatReportingEnabled(true);
		Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID", config);

		thumbnailSize = getResources ().getDimensionPixelSize (R.dimen.primp_thumbnail_size);

		// Defaults from the settings XML are written before Prefs_ is created, so the preference
		// reads below see them.
		PreferenceManager.setDefaultValues (this, R.xml.settings, true);
		prefs = new Prefs_ (this);

		// mixpanel
		mixpanel = initMixpanel ();

		// analytics and push
		UAirship.takeOff (this, AirshipConfigOptions.loadDefaultOptions (this));
		PushManager.shared ().setIntentReceiver (IntentReceiver.class);
		PushManager.enablePush ();
		
		final File cacheDir = createDefaultCacheDir (this);

		// injection
		productionModule = new ProductionModule (this, prefs, mixpanel, cacheDir);
		// The module needs the prefs, analytics instance and cache directory created above, so
		// this step must follow them; injectStatics then fills the static injection points.
		setObjectGraph (ObjectGraph.create (productionModule));
		getObjectGraph().injectStatics ();

		// Three seconds after start, this deletes the WebView cache database if it cannot be
		// opened and then clears the WebView cache.
		getUiHandler().postDelayed (new Runnable () {
			@Override
			public void run () {
				testForCorruptWebView ();
				WebViewUtil.clearCache (PrApp.this);
			}
		}, 3000 );
		
		// cache cleaning
		if (prefs.lastCacheClearMillis ().getOr (0L) + Constants.FORCE_CACHE_CLEAR_DURATION_MS < System.currentTimeMillis ()) {
		    clearCaches ();
		    prefs.lastCacheClearMillis ().put (System.currentTimeMillis ());
		}
	}

    @Override
    public void onTerminate () {
        mixpanel.flush ();
        super.onTerminate ();
    }

	public void runOnUiThread (Runnable runnable) {
		mainThreadExecutor.execute (runnable);
	}
	
	/**
	 * Returns the result of Handler.postDelayed, which is false when the message could not be
	 * queued.
	 */
	public boolean runOnUiThread (long delay, Runnable runnable) {
		return getUiHandler ().postDelayed (runnable, delay);
	}
	
	public void runOnBackgroundThread (Runnable runnable) {
		BackgroundExecutor.execute (runnable);
	}
	
	private MixpanelAPI initMixpanel () {
		try {
			final MixpanelAPI mixpanel = MixpanelAPI.getInstance (this, "YOUR_MIXPANEL_TOKEN");
			final JSONObject sp = new JSONObject ();
			sp.put ("primp_version", getAppVersion ());
			mixpanel.registerSuperProperties (sp);
			return mixpanel;
		} catch (final Throwable _t) {
			throw Exceptions.sneakyThrow (_t);
		}
	}

	private String getAppVersion () {
		String versionName;
		try {
			final PackageInfo pInfo = getPackageManager ().getPackageInfo (getPackageName (), 0);
			versionName = pInfo.versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			// A missing package falls back to the literal version name unknown.
			versionName = "unknown";
		}
		return versionName;
	}

	public static Picasso getPicasso() {
		return productionModule.picasso;
	}
	
	public static File createDefaultCacheDir (Context context) {
	  final File cache = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
	  if (!cache.exists()) {
	    //noinspection ResultOfMethodCallIgnored
	    cache.mkdirs();
	  }
	  return cache;
	}
	
	public void clearPicassoCache() {
	  deleteContents(createDefaultCacheDir(this));
	  // The disk contents are deleted first, then the in-memory cache held by the module is
	  // cleared.
	  productionModule.picassoCache.clear();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		clearCaches();
	}

	private boolean clearCaches() {
		// webviews
		WebViewUtil.clearCache (this);
		// picasso
		clearPicassoCache();
		// spice
		final SpiceManager requestManager = new SpiceManager  (RequestService.class);
		requestManager.start (this);
		requestManager.removeAllDataFromCache();
		Runnable task = new Runnable () {
			public void run () { requestManager.shouldStop (); }
		};
		// Stops the request manager ten seconds later on the UI handler; the returned flag tells
		// whether that stop task was queued.
		return runOnUiThread (10000, task);
	}

	/**
	 * Checks that the WebView cache database can be opened; if opening it fails, the database is deleted.
	 */
	private boolean testForCorruptWebView () {
		String TAG = "PrApp";
		String WEB_VIEW_CACHE_FILENAME = "webviewCache.db";
		try {
			SQLiteDatabase cacheDb = openOrCreateDatabase (WEB_VIEW_CACHE_FILENAME, MODE_PRIVATE, null);
			// Returns false only when the database opened and was closed again. Any exception is
			// logged, the file is deleted, and true is returned, as it is for a null database.
			if (!Objects.equal (cacheDb, null)) {
				cacheDb.close ();
				return false;
			}
		} catch (final Throwable t) {
			if (t instanceof Throwable) {
				Log.w (TAG, t);
				try {
					deleteDatabase (WEB_VIEW_CACHE_FILENAME);
				} catch (final Throwable t2) {
					if (t2 instanceof Throwable) {
						Log.w (TAG, t2);
					} else {
						throw Exceptions.sneakyThrow (t2);
					}
				}
			} else {
				throw Exceptions.sneakyThrow (t);
			}
		}
		return true;
	}
	
	public static void deleteContents (File dir) {
		try {
			final File[] files = dir.listFiles ();
			if (Objects.equal (files, null)) {
				// Fails when dir is not a directory or cannot be listed.
				throw new IOException ("not a readable directory: " + dir);
			}
			for (final File file : files) {
				if (file.isDirectory()) {
					// Children are emptied first because File.delete cannot remove a non-empty
					// directory; the first file that fails to delete stops the walk with an
					// unchecked IOException.
					deleteContents(file);
				}
				if (!file.delete ()) {
					throw new IOException ("failed to delete file: " + file);
				}
			}
		} catch (final Throwable _t) {
			throw Exceptions.sneakyThrow (_t);
		}
	}
}

/*
 * Builds the Dagger object graph's shared services for the app: the application object,
 * preferences, Mixpanel client, device UUID factory, Otto event bus, a main-thread executor and a
 * configured Picasso image loader. The caller supplies the application, preferences, Mixpanel
 * client and image cache directory. The constructor creates the UUID factory, memory cache and
 * Picasso once, and the provider methods hand back those same objects. Bus and MainThreadExecutor
 * are instead created by Dagger on first request, and @Singleton keeps one of each per graph.
 * EagerSingletons and ListViewUtil receive static injection, which fills their static fields only
 * when the graph is asked to inject statics.
 */
package com.velvavex.android.core;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.calretra.util.Extensions;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.velvavex.android.activity.CreateAccountFragment;
import com.velvavex.android.activity.DevSettingsActivity;
import com.velvavex.android.activity.ForgotPasswordFragment;
import com.velvavex.android.activity.MainActivity;
import com.velvavex.android.activity.SignInActivity;
import com.velvavex.android.activity.SignInFragment;
import com.velvavex.android.activity.SlideFragment;
import com.velvavex.android.activity.SlideshowActivity;
import com.velvavex.android.fragment.AlternativeFragment;
import com.velvavex.android.fragment.AsyncFragment;
import com.velvavex.android.fragment.BagFragment;
import com.velvavex.android.fragment.BagLandingFragment;
import com.velvavex.android.fragment.BaseAsyncFragment;
import com.velvavex.android.fragment.BaseFragmentHelper;
import com.velvavex.android.fragment.BaseProductListFragment;
import com.velvavex.android.fragment.BaseSherlockWebViewFragment;
import com.velvavex.android.fragment.BrandFeaturedProductListFragment;
import com.velvavex.android.fragment.BrandFilterFragment;
import com.velvavex.android.fragment.BrowserFragment;
import com.velvavex.android.fragment.CategoryListFragment;
import com.velvavex.android.fragment.CategoryProductListFragment;
import com.velvavex.android.fragment.FbIdRetriever;
import com.velvavex.android.fragment.FbSessionRetriever;
import com.velvavex.android.fragment.FeedCommentListFragment;
import com.velvavex.android.fragment.FindPeopleFragment;
import com.velvavex.android.fragment.FindPeopleListFragment;
import com.velvavex.android.fragment.FollowableUserListFragment;
import com.velvavex.android.fragment.FollowersFollowingFragment;
import com.velvavex.android.fragment.GooglePlayErrorDialogFragment;
import com.velvavex.android.fragment.InviteFragment;
import com.velvavex.android.fragment.InvitePostDialogFragment;
import com.velvavex.android.fragment.LocationClientController;
import com.velvavex.android.fragment.LookDetailFragment;
import com.velvavex.android.fragment.LookEditDetailFragment;
import com.velvavex.android.fragment.LookEditTagFragment;
import com.velvavex.android.fragment.LookLandingFragment;
import com.velvavex.android.fragment.LookWebViewFragment;
import com.velvavex.android.fragment.NewUserFindPeopleListFragment;
import com.velvavex.android.fragment.OnlinePerksFragment;
import com.velvavex.android.fragment.PeopleFeedFragment;
import com.velvavex.android.fragment.PerkFragment;
import com.velvavex.android.fragment.PerkListFragment;
import com.velvavex.android.fragment.PerkListLandingFragment;
import com.velvavex.android.fragment.PerkShareFragment;
import com.velvavex.android.fragment.PerksFragment;
import com.velvavex.android.fragment.PlacePerksFragment;
import com.velvavex.android.fragment.PopularCategoryListFragment;
import com.velvavex.android.fragment.PopularFeedFragment;
import com.velvavex.android.fragment.PopularProductListFragment;
import com.velvavex.android.fragment.ProductFragment;
import com.velvavex.android.fragment.ProductSearchBoxFragment;
import com.velvavex.android.fragment.ProductSearchFragment;
import com.velvavex.android.fragment.ProfileFragment;
import com.velvavex.android.fragment.RedeemPerkFragment;
import com.velvavex.android.fragment.ReviewEditFragment;
import com.velvavex.android.fragment.ReviewListFragment;
import com.velvavex.android.fragment.SettingsFragment;
import com.velvavex.android.fragment.SideMenuFragment;
import com.velvavex.android.fragment.TipListFragment;
import com.velvavex.android.fragment.TopLevelNavigationControllerFragment;
import com.velvavex.android.fragment.TwitterRetriever;
import com.velvavex.android.fragment.TwitterWebViewDialogFragment;
import com.velvavex.android.fragment.UserListFragment;
import com.velvavex.android.util.BaseViewHoldingListAdapter;
import com.velvavex.android.util.CreateLookHelper;
import com.velvavex.android.util.DeviceUuidFactory;
import com.velvavex.android.util.ListViewUtil;
import com.velvavex.android.util.RibbonTransformation;
import com.velvavex.android.view.LookImageView;
import com.velvavex.android.view.SponsoredProductView;
import com.squareup.otto.Bus;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import dagger.Provides;

import java.io.File;

import javax.inject.Singleton;

import retrofit.android.MainThreadExecutor;

/**
 * Module class used by Dagger to inject objects.
 * 
 * The List {injects} declares all classes to be injected by calling
 * ObjectGraph.inject().
 * 
 */
@dagger.Module(injects = {
		// Activity
		SignInActivity.class,

		CategoryListFragment.class,
		PopularCategoryListFragment.class,

		BaseSherlockWebViewFragment.class, AccessTokenRetriever.class,
		ProductFragment.class, FeedCommentListFragment.class,
		PopularFeedFragment.class, LookLandingFragment.class,
		LookEditTagFragment.class, ProductSearchFragment.class,
		SideMenuFragment.class, TopLevelNavigationControllerFragment.class,
		BaseFragmentHelper.class, LookDetailFragment.class,
		LookImageView.class, LookEditDetailFragment.class,
		InviteFragment.class, InvitePostDialogFragment.class,
		BaseAsyncFragment.class, FbSessionRetriever.class, FbIdRetriever.class,
		TwitterRetriever.class, TwitterWebViewDialogFragment.class,
		GooglePlayErrorDialogFragment.class, MainActivity.class,
		ProfileFragment.class, PerkListFragment.class, PerkFragment.class,
		PerksFragment.class, BagLandingFragment.class,
		PopularProductListFragment.class, CategoryProductListFragment.class,
		ReviewListFragment.class, LookWebViewFragment.class,
		FollowableUserListFragment.class, CreateAccountFragment.class,
		Extensions.class, PlacePerksFragment.class,
		ProductSearchBoxFragment.class, PeopleFeedFragment.class,
		BrowserFragment.class, SponsoredProductView.class,
		ForgotPasswordFragment.class, FollowersFollowingFragment.class,
		FindPeopleFragment.class, RedeemPerkFragment.class,
		PerkListLandingFragment.class, UserListFragment.class,
		ReviewEditFragment.class, BrandFeaturedProductListFragment.class, 
		TipListFragment.class, LocationClientController.class, SignInFragment.class,
		BagFragment.class, FindPeopleListFragment.class, PerkShareFragment.class,
		AsyncFragment.class, DevSettingsActivity.class, BaseProductListFragment.class,
		AlternativeFragment.class, RibbonTransformation.class, SlideFragment.class, 
		SlideshowActivity.class, NewUserFindPeopleListFragment.class, BrandFilterFragment.class,
		SettingsFragment.class, CreateLookHelper.class, OnlinePerksFragment.class, 
		BaseViewHoldingListAdapter.class

}, staticInjections = { EagerSingletons.class, ListViewUtil.class })
public class ProductionModule {

	// Set once in the constructor and returned unchanged by the matching providers, so every
	// injected class shares these instances.
	private final PrApp app;
	private final Prefs_ prefs;
	private final MixpanelAPI mixpanel;
	private final DeviceUuidFactory uuidFactory;
	// Package-private so code in this package can reach the same memory cache and Picasso without
	// going through the graph.
	final LruCache picassoCache;
	final Picasso picasso;

	/**
	 * Create a dagger module, using the given application.
	 */
	public ProductionModule(final PrApp app, final Prefs_ prefs, final MixpanelAPI mixpanel, final File picassoCacheDir) {
		this.app = app;
		this.prefs = prefs;
		this.mixpanel = mixpanel;

		// Built eagerly from the application context, so it exists before any injection happens.
		this.uuidFactory = new DeviceUuidFactory(app);

		// Picasso sizes this memory cache from the device's available memory; it is shared with
		// the Picasso below and exposed by providePicassoCache.
		this.picassoCache = new LruCache(app);

		// Picasso custom instance, with OkHttp downloader, memory cache, and debugging disabled
		final OkHttpDownloader downloader = new OkHttpDownloader(picassoCacheDir, 1024 * 1024 * 4);

		// The downloader caches on disk in picassoCacheDir with a limit of 1024 * 1024 * 4 =
		// 4,194,304 bytes (4 MiB). The memory cache is the same LruCache instance held in
		// picassoCache, so clearing that object also empties Picasso's in-memory images.
		this.picasso = new Picasso.Builder(app)
				.memoryCache(picassoCache)
				.downloader(downloader)
				.debugging(false)
				.listener(new Picasso.Listener() {
					// Called for each image that fails to load; several failures in a row show
					// several toasts and clear the cache each time.
					@Override
					public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
						String msg = "Could not load image: " + e.getMessage();
						// Uses the application context, so the toast does not hold on to any
						// activity.
						Context ctx = app;
						int duration = Toast.LENGTH_LONG;

						Toast toast = Toast.makeText(ctx, msg, duration);
						toast.show();

						// Clear the cache after a failed load
						app.clearPicassoCache();
					}
				})
				.build();
	}

	/**
	 * Provides the application instance.
	 */
	@Provides
	@Singleton
	public PrApp providePrApp() {
		// Returns the instance given to the constructor rather than building one, so Dagger's
		// singleton scoping adds nothing beyond what the field already guarantees.
		return this.app;
	}

	// One bus per graph means an event posted from any injected class reaches subscribers
	// registered in any other.
	@Provides
	@Singleton
	public Bus provideBus() {
		return new Bus();
	}

	// Retrofit's executor that runs submitted tasks on the Android main thread, shared so
	// callbacks can be moved onto the UI thread.
	@Provides
	@Singleton
	public MainThreadExecutor provideMainThreadExecutor() {
		return new MainThreadExecutor();
	}

	@Provides
	@Singleton
	public Prefs_ providesPrefs() {
		// The same Prefs_ passed in by the caller, so values the caller wrote before building the
		// graph are visible to injected classes.
		return this.prefs;
	}

	@Provides
	@Singleton
	public MixpanelAPI provideMixpanel() {
		return this.mixpanel;
	}

	@Provides
	@Singleton
	public DeviceUuidFactory provideUuidFactory() {
		return this.uuidFactory;
	}
	
	@Provides
	@Singleton
	public Picasso providePicasso() {
		return picasso;
	}
	
	@Provides
	@Singleton
	public LruCache providePicassoCache() {
		// The same object Picasso uses as its memory cache, so code that injects it can inspect or
		// clear Picasso's cached bitmaps directly.
		return picassoCache;
	}
}

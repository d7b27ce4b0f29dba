/*
 * Keeps one WebView alive when the fragment's view is torn down and rebuilt. onDestroyView stores
 * the root view in savedView, and the next onCreateView returns that same view instead of
 * inflating a new one. It also sets isUsingSavedView, so onViewCreated skips client and settings
 * setup on a reused view. A fresh view gets a WebViewClient from the injected provider, caching
 * and JavaScript settings, and, when the arguments carry an "html" string, that markup loaded
 * against the server URL from prefs. The kept WebView is destroyed in onDestroy, or in onLowMemory
 * when the fragment is not resumed.
 */
package com.velvavex.android.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.common.base.Objects;
import com.velvavex.android.R;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.route.LocalUrlRouterTarget;
import com.velvavex.android.util.PrefsExtension;

import java.io.File;
import java.util.Random;

import javax.inject.Inject;
import javax.inject.Provider;

import org.eclipse.xtext.xbase.lib.Procedures;

import roboguice.util.Ln;

/**
 * This base class implements lifecycle-with-configuration-changes-optimized WebView rendering.
 */
@SuppressWarnings("all")
public class BaseSherlockWebViewFragment extends BaseSherlockFragment implements LocalUrlRouterTarget {

	/**
	 * Optional callback that dispatchOnPageFinished runs with the URL before the onPageFinished
	 * hook; null means none is set.
	 */
	private Procedures.Procedure1<String> _onPageFinishedListener;

	public Procedures.Procedure1<String> getOnPageFinishedListener() {
		return this._onPageFinishedListener;
	}

	public void setOnPageFinishedListener(final Procedures.Procedure1<String> onPageFinishedListener) {
		this._onPageFinishedListener = onPageFinishedListener;
	}

	/**
	 * Optional callback that dispatchOnLoadingUrl runs with the URL; null means none is set.
	 */
	private Procedures.Procedure1<String> _onLoadingUrlListener;

	public Procedures.Procedure1<String> getOnLoadingUrlListener() {
		return this._onLoadingUrlListener;
	}

	public void setOnLoadingUrlListener(final Procedures.Procedure1<String> onLoadingUrlListener) {
		this._onLoadingUrlListener = onLoadingUrlListener;
	}

	@Inject
	Prefs_ prefs;

	@Inject
	protected Provider<WebViewClient> webViewClientProvider;

	/**
	 * Layout inflated for a fresh view; it must hold a WebView with id webview, because
	 * onViewCreated casts that child.
	 */
	protected int webViewLayout = R.layout.fragment_webview;
	protected WebView webView;
	protected WebViewClient webViewClient;

	/**
	 * Root view kept from onDestroyView for reuse by the next onCreateView. It is cleared when
	 * handed back, on cache invalidation, on low memory and in onDestroy.
	 */
	protected View savedView;

	/**
	 * True while the current view is a reused savedView; onViewCreated here and in subclasses
	 * reads it to skip one-time setup.
	 */
	protected boolean isUsingSavedView;

	/**
	 * Replaced by a new random int each time onCreateView sees the displayed cache invalidated;
	 * starts at 0.
	 */
	private int _cacheBusterParam;

	public int getCacheBusterParam() {
		return this._cacheBusterParam;
	}

	public void setCacheBusterParam(final int cacheBusterParam) {
		this._cacheBusterParam = cacheBusterParam;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View _xblockexpression = null;
		{
			Ln.d(("CACHE Creating view for " + this));
			// When refreshDueToDisplayedCacheInvalidation returns true, the kept view is dropped
			// so a new one is inflated and configured, and a new random cache-buster value is
			// stored.
			final Boolean invalidateDueToDisplayedCache = Boolean.valueOf(this.h().refreshDueToDisplayedCacheInvalidation());
			if ((invalidateDueToDisplayedCache).booleanValue()) {
				Ln.d(("CACHE Clearing savedView for " + this));
				this.savedView = null;
				Random _random = new Random();
				int _nextInt = _random.nextInt();
				this.setCacheBusterParam(_nextInt);
			}
			boolean _xifexpression = false;
			// isUsingSavedView must be set here, before onViewCreated runs, because that method
			// decides from it whether to configure the WebView.
			boolean _notEquals = (!Objects.equal(this.savedView, null));
			if (_notEquals) {
				_xifexpression = true;
			} else {
				_xifexpression = false;
			}
			this.isUsingSavedView = _xifexpression;
			View _xifexpression_1 = null;
			if (this.isUsingSavedView) {
				View _xblockexpression_1 = null;
				{
					final View _savedView = this.savedView;
					// savedView is cleared as it is handed out, so the same view is not returned
					// twice and onDestroy or onLowMemory won't destroy the WebView now on screen.
					this.savedView = null;
					_xblockexpression_1 = _savedView;
				}
				_xifexpression_1 = _xblockexpression_1;
			} else {
				// Inflated with a null parent, so no container supplies layout parameters for the
				// root.
				_xifexpression_1 = inflater.inflate(this.webViewLayout, null);
			}
			_xblockexpression = _xifexpression_1;
		}
		return _xblockexpression;
	}

	@SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		{
			this.webView = ((WebView) view.findViewById(R.id.webview));
			Boolean _isUsingSavedView = Boolean.valueOf(this.isUsingSavedView);
			Boolean _not = Boolean.valueOf((!(_isUsingSavedView).booleanValue()));
			// Only a newly inflated view is configured; a reused view already has its client, its
			// settings and its loaded page.
			if ((_not).booleanValue()) {
				// Each fresh view gets a new client from the injected provider, initialised with
				// this fragment and its activity before it is attached.
				this.webViewClient = this.webViewClientProvider.get();
				final FragmentActivity activity = this.getActivity();
				this.webViewClient.init(this, activity, this);
				this.webView.setWebViewClient(this.webViewClient);
				final WebSettings webViewSettings = this.webView.getSettings();
				webViewSettings.setDomStorageEnabled(true);
				// App cache is capped at 8 * 1024 * 1024 = 8388608 bytes and kept in the app cache
				// directory. LOAD_CACHE_ELSE_NETWORK uses cached content whenever present, even if
				// stale, and goes to the network otherwise.
				webViewSettings.setAppCacheMaxSize((8 * 1024 * 1024));
				File _cacheDir = this.getApp().getCacheDir();
				String _absolutePath = _cacheDir.getAbsolutePath();
				webViewSettings.setAppCachePath(_absolutePath);
				webViewSettings.setAppCacheEnabled(true);
				webViewSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				webViewSettings.setJavaScriptEnabled(true);
				// Wide viewport with overview mode and an initial scale of 1 shows pages zoomed
				// out to fit the screen width.
				webViewSettings.setUseWideViewPort(true);
				webViewSettings.setLoadWithOverviewMode(true);
				this.webView.setInitialScale(1);
				this.webView.setBackgroundColor(Color.WHITE);
				final Bundle args = this.getArguments();
				// A null argument bundle or a missing "html" key means nothing is loaded here,
				// which leaves subclasses to load a page.
				String _string = args != null ? args.getString("html") : null;
				final String html = _string;
				Boolean _notEquals = Boolean.valueOf((!Objects.equal(html, null)));
				if ((_notEquals).booleanValue()) {
					String _serverUrl = PrefsExtension.serverUrl(this.prefs);
					String _string_1 = this.getArguments().getString("html");
					String _serverUrl_1 = PrefsExtension.serverUrl(this.prefs);
					// The server URL is used both as the base URL, against which relative links in
					// the markup resolve, and as the history URL.
					this.webView.loadDataWithBaseURL(_serverUrl, _string_1, "text/html", "UTF-8", _serverUrl_1);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The WebView resumes together with the fragment; webView must already be set by
		// onViewCreated at this point.
		this.webView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The WebView pauses together with the fragment, so it can suspend its work while off
		// screen.
		this.webView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		View _view = this.getView();
		// The root view is kept rather than discarded, so the next onCreateView on this instance
		// can return it with its page intact; only the field references are cleared.
		this.savedView = _view;
		this.webView = null;
		this.webViewClient = null;
	}

	@Override
	public void onDestroy() {
		// The WebView is looked up inside the kept view because onDestroyView already cleared
		// webView. Destroying it releases the page when the fragment itself goes away.
		WebView _webView = null;
		if (this.savedView != null) {
			_webView = ((WebView) this.savedView.findViewById(R.id.webview));
		}
		final WebView webViewFinal = _webView;
		if ((webViewFinal != null)) {
			webViewFinal.destroy();
		}
		this.webView = null;
		this.savedView = null;
		super.onDestroy();
	}

	/**
	 * The registered listener runs first, then the overridable onPageFinished hook.
	 */
	void dispatchOnPageFinished(final String urlString) {
		final Procedures.Procedure1<String> listener = this.getOnPageFinishedListener();
		if ((listener != null)) {
			listener.apply(urlString);
		}
		this.onPageFinished(urlString);
	}

	public void onPageFinished(final String urlString) {
	}

	void dispatchOnLoadingUrl(final String urlString) {
		final Procedures.Procedure1<String> listener = this.getOnLoadingUrlListener();
		if ((listener != null)) {
			listener.apply(urlString);
		}
	}

	public boolean isUsingSavedView() {
		return this.isUsingSavedView;
	}

	/**
	 * Base answer is true; BrowserFragment overrides it to return false.
	 */
	public boolean allowLocalUris() {
		return true;
	}

	/**
	 * Only the kept view of a fragment that is not resumed is destroyed, since a resumed
	 * fragment's view is on screen. Afterwards savedView is null, so the next onCreateView
	 * inflates and configures a new WebView.
	 */
	public void onLowMemory() {
		super.onLowMemory();
		Boolean _and = false;
		boolean _isResumed = this.isResumed();
		if (_isResumed) {
			_and = false;
		} else {
			boolean _notEquals = (!Objects.equal(this.savedView, null));
			_and = (_notEquals);
		}
		if ((_and).booleanValue()) {
			WebView _webView = null;
			if (this.savedView != null) {
				_webView = ((WebView) this.savedView.findViewById(R.id.webview));
			}
			final WebView webViewFinal = _webView;
			if ((webViewFinal != null)) {
				webViewFinal.destroy();
			}
			this.savedView = null;
		}
	}

	/**
	 * Empty default for this overridden callback; subclasses override the ones they handle.
	 */
	@Override
	public void onTwitterPost(final String message, final long productId) {
	}

	@Override
	public void onFacebookPost(final String message, final long productId) {
	}

	@Override
	public void onEmailPost(final String message, final long productId) {
	}

	/**
	 * Default is null for every URL; subclasses may return a response instead.
	 */
	public WebResourceResponse shouldInterceptRequest(final String urlString) {
		return null;
	}

	@Override
	public void onOpeningBrowserFragment() {
	}

	@Override
	public void onNoThanks() {
	}
}

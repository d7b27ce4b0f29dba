/*
 * Shows a server-rendered page of looks in a web view, building its address from the fragment
 * arguments once an access token is available. bundle stores the URL path piece, order and filter,
 * and onViewCreated reads them back. onCreate gives the URL its last query parameter, the LOOK
 * cache-buster value. A loading crouton is shown before each load and hidden in onPageFinished.
 * Requests containing toggle_favorite are tracked as a like and make the fragment post a LOOK
 * cache invalidation; they still go on to the base class.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.calretra.util.WebViewUtil;
import com.google.common.collect.Lists;
import com.velvavex.android.R;
import com.velvavex.android.bus.InvalidateCacheEvent;
import com.velvavex.android.core.AccessTokenRetriever;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.util.BundleBuilder;
import com.velvavex.android.util.PrefsExtension;

import java.util.Collections;

import javax.inject.Inject;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Procedures;

import roboguice.util.Ln;

public class LookWebViewFragment extends BaseSherlockWebViewFragment {

	@Inject
	PrApp app;

	@Inject
	protected Prefs_ prefs;

	/**
	 * These keys must match the getString calls in onViewCreated. postLooksUrlFragment is appended
	 * right after "/services/looks" with no separator added.
	 */
	public static Bundle bundle(String postLooksUrlFragment, String order, String filter) {
		return new BundleBuilder()
				.putString("order", order)
				.putString("filter", filter)
				.putString("post_looks_url_fragment", postLooksUrlFragment)
				.build();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		h().setDisplayedCacheTypes(CacheType.LOOK);
		// getCacheBusterParam reads this value back when the URL is built, which happens later in
		// onViewCreated.
		setCacheBusterParam(CacheType.LOOK.cacheBusterParam);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// When isUsingSavedView is set, this whole block is skipped, so a reused view keeps its
		// page and no token request or crouton is started.
		if (!isUsingSavedView) {
			getCroutonController().showCrouton("Loading looks...");
			AccessTokenRetriever.retrieve(getChildFragmentManager(), true, new Procedures.Procedure2<AccessTokenRetriever, String>() {
				@Override
				public void apply(AccessTokenRetriever retriever, String accessToken) {
					StringConcatenation concatenation = new StringConcatenation();
					concatenation.append(PrefsExtension.serverUrl(prefs), "");
					concatenation.append("/services/looks");
					// Example trace: server S, fragment "/x", token t, order o, filter f and cache
					// buster 3 give
					// S/services/looks/x?access_token=t&order=o&filter=f&cacheBusterParam=3.
					concatenation.append(getArguments().getString("post_looks_url_fragment"), "");
					concatenation.append("?access_token=");
					concatenation.append(accessToken, "");
					concatenation.append("&order=");
					concatenation.append(getArguments().getString("order"), "");
					concatenation.append("&filter=");
					concatenation.append(getArguments().getString("filter"), "");
					concatenation.append("&cacheBusterParam=");
					concatenation.append(Integer.valueOf(getCacheBusterParam()), "");
					final String url = concatenation.toString();
					Runnable loadLookUrl = new Runnable() {
						public void run() {
							Ln.d("CACHE loading URL " + url + " for " + LookWebViewFragment.this);
							// If the webView field is null by the time this runs, the web view
							// inside savedView is used instead. If both are null, the load is
							// silently dropped.
							if (webView != null) {
								webView.loadUrl(url);
							} else if (savedView != null) {
								WebView webView = ((WebView) savedView.findViewById(R.id.webview));
								webView.loadUrl(url);
							}
						}
					};
					app.runOnUiThread(loadLookUrl);
				}
			});
			// This runs right away, while the URL load itself waits for the token callback.
			webView.setBackgroundColor(0xfff3f3ef);
		}
	}

	@Override
	public void onPageFinished(String url) {
		super.onPageFinished(url);
		Ln.d("CACHE page finished for " + this);
		getCroutonController().hideCrouton();
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(String url) {
		// Lower-casing makes the toggle_favorite match case-insensitive. The request is only
		// observed here and is always handed on to super.
		String lowerCaseUrl = url.toLowerCase();
		if (lowerCaseUrl.contains("toggle_favorite")) {
			h().getMixpanel().track("Look_Liked", null);
			Runnable closureOverFragmentWithProtocol = new Runnable() {
				public void run() {
					getBus().post(new InvalidateCacheEvent(Collections.unmodifiableList(Lists.newArrayList(new CacheType[]{CacheType.LOOK}))));
				}
			};
			// The bus post goes through runOnUiThread because WebView calls shouldInterceptRequest
			// off the UI thread.
			app.runOnUiThread(closureOverFragmentWithProtocol);
		}
		return super.shouldInterceptRequest(url);
	}

	@Override
	public void onRefresh() {
		getCroutonController().showCrouton("Loading looks...");
		// The cache is cleared before reload so the page is fetched again rather than served from
		// the web view cache.
		WebViewUtil.clearCache(getActivity());
		webView.reload();
	}

}

/*
 * Loads the server's feed page into the web view once an access token is available, with the token
 * as its only query parameter, and marks COMMENT as the displayed cache type. A loading crouton is
 * shown before the request and hidden when the page finishes.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.view.View;

import com.velvavex.android.core.AccessTokenRetriever;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.util.PrefsExtension;

import javax.inject.Inject;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Procedures;

public class PeopleFeedFragment extends BaseSherlockWebViewFragment {

	@Inject
	protected Prefs_ prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		h().setDisplayedCacheTypes(CacheType.COMMENT);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A reused saved view keeps its page, so no crouton or token request is started for it.
		if (!isUsingSavedView) {
			getCroutonController().showCrouton("Loading...");
			AccessTokenRetriever.retrieve(getChildFragmentManager(), true, new Procedures.Procedure2<AccessTokenRetriever, String>() {
				@Override
				public void apply(AccessTokenRetriever retriever, String accessToken) {
					StringConcatenation concatenation = new StringConcatenation();
					concatenation.append(PrefsExtension.serverUrl(prefs), "");
					// Example: server S and token t give S/services/feed/?access_token=t.
					concatenation.append("/services/feed/?access_token=");
					concatenation.append(accessToken, "");
					String url = concatenation.toString();
					webView.loadUrl(url);
				}
			});
		}
	}

	@Override
	public void onPageFinished(String url) {
		super.onPageFinished(url);
		getCroutonController().hideCrouton();
	}

}

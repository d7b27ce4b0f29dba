/*
 * Shows the featured-items feed in a web view. onCreate limits the displayed cache types to
 * comments. Unless a saved view is being reused, onViewCreated shows a loading message, gets an
 * access token, and loads a feed URL built from the configured server URL and that token.
 * onPageFinished hides the message, and opening a link in the browser fragment is tracked in
 * Mixpanel.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.view.View;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.velvavex.android.core.AccessTokenRetriever;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.util.PrefsExtension;

import javax.inject.Inject;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class PopularFeedFragment extends BaseSherlockWebViewFragment {
  @Inject
  protected Prefs_ prefs;
  
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.h().setDisplayedCacheTypes(CacheType.COMMENT);
  }
  
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // When the saved view is reused, no token is requested and no URL is loaded, so the loading
    // message is not shown either.
    if ((!this.isUsingSavedView)) {
      this.getCroutonController().showCrouton("Loading...");
      final Procedures.Procedure2<AccessTokenRetriever,String> _function = new Procedures.Procedure2<AccessTokenRetriever,String>() {
        public void apply(final AccessTokenRetriever retriever, final String accessToken) {
          StringConcatenation _builder = new StringConcatenation();
          String _serverUrl = PrefsExtension.serverUrl(PopularFeedFragment.this.prefs);
          _builder.append(_serverUrl, "");
          _builder.append("/services/feed/featured_items/?access_token=");
          _builder.append(accessToken, "");
          // The URL has the form <server>/services/feed/featured_items/?access_token=<token>,
          // built from the prefs server URL and the retrieved token.
          final String url = _builder.toString();
          PopularFeedFragment.this.webView.loadUrl(url);
        }
      };
      // The web view is loaded only inside this callback, once the retriever has produced a token.
      AccessTokenRetriever.retrieve(this.getChildFragmentManager(), true, _function);
    }
  }
  
  public void onPageFinished(final String url) {
    super.onPageFinished(url);
    // Called after each page load completes, so the "Loading..." message stays up until the first
    // page has finished.
    this.getCroutonController().hideCrouton();
  }
  
  public void onOpeningBrowserFragment() {
    MixpanelAPI _mixpanel = this.h().getMixpanel();
    _mixpanel.track("Featured_OpenFeaturedLink", null);
  }
}

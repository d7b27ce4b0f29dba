/*
 * Watches each navigation for the sign-in callback URL, takes its oauth_verifier query parameter
 * and hands it to the owning dialog.
 */
package com.velvavex.android.fragment;

import android.net.Uri;
import android.webkit.WebView;

public class TwitterWebViewClient extends WebViewClient {

  private final TwitterWebViewDialogFragment owner;

  public TwitterWebViewClient(final TwitterWebViewDialogFragment owner) {
    this.owner = owner;
  }

  @Override
  public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    boolean _xblockexpression = false;
    {
      boolean _contains = url.contains("twitter-callback:///");
      if (_contains) {
        final Uri uri = Uri.parse(url);
        final String oauthVerifier = uri.getQueryParameter("oauth_verifier");
        this.owner.onOauthVerifierReceived(oauthVerifier);
      }
      _xblockexpression = (_contains);
    }
    return _xblockexpression;
  }
}

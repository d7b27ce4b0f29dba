/*
 * A web view client that reports page loads to an optional BaseSherlockWebViewFragment and, when
 * that fragment allows it, opens local URLs as activities through the injected LocalUrlRouter
 * instead of loading them. init must run before the web view navigates, because it sets the
 * fragment and activity. Without a fragment, routing is skipped, interception returns null and
 * page-finished events go nowhere.
 */
package com.velvavex.android.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.velvavex.android.route.LocalUrlRouter;
import com.velvavex.android.route.LocalUrlRouterTarget;

import javax.inject.Inject;

public class WebViewClient extends android.webkit.WebViewClient {

  @Inject LocalUrlRouter _localUrlRouter;

  public LocalUrlRouter getLocalUrlRouter() {
    return _localUrlRouter ;
  }

  public void setLocalUrlRouter(LocalUrlRouter localUrlRouter) {
    _localUrlRouter = localUrlRouter;
  }

  private Activity activity;
  private BaseSherlockWebViewFragment fragment;

  /**
   * Returns the router's init result for contextTarget, or null when no router has been injected.
   */
  public LocalUrlRouterTarget init(final BaseSherlockWebViewFragment fragment, final Activity activity, final LocalUrlRouterTarget contextTarget) {
    this.activity = activity;
    this.fragment = fragment;
    LocalUrlRouter _localUrlRouter = this.getLocalUrlRouter();
    return _localUrlRouter != null ? _localUrlRouter.init(contextTarget) : null;
  }

  @Override
  public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    boolean _xblockexpression = false;
    {
      // The fragment hears of every link, whether or not it is routed.
      if (fragment != null) fragment.dispatchOnLoadingUrl(url);

      // Local URLs are routed to an activity only when the fragment allows them
      boolean followLink = false;
      // Without a fragment no URL is routed; with one that allows local URIs, a URL the router
      // calls local starts an activity and returns true, so the web view does not load it.
      boolean _allowLocalUris = this.fragment != null && this.fragment.allowLocalUris();
      boolean _not = (!_allowLocalUris);
      if (_not)
        followLink = false;
      else {
        boolean _isLocalUrl = this.getLocalUrlRouter().isLocalUrl(url);
        followLink = _isLocalUrl;
      }

      if (followLink) {
        this.getLocalUrlRouter().startActivityForUrl(url, this.activity);
        _xblockexpression = true;
      } else {
        _xblockexpression = false;
      }
    }
    return _xblockexpression;
  }

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
    // Returning null lets the web view fetch the resource itself; this callback exists only from
    // Honeycomb on.
    return fragment != null ? fragment.shouldInterceptRequest(url) : null;
  }

  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    if (fragment != null)
      fragment.dispatchOnPageFinished(url);
  }
}

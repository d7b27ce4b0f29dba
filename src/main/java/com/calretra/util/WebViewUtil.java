/*
 * Clears the WebView cache by creating a temporary WebView, clearing it, and destroying it.
 */
package com.calretra.util;

import android.content.Context;
import android.webkit.WebView;

import roboguice.util.Ln;

@SuppressWarnings("all")
public class WebViewUtil {
  public static void clearCache(final Context context) {
    Ln.d("CACHE Clearing webview cache");
    WebView _webView = new WebView(context);
    // The true argument also removes cached files on disk.
    _webView.clearCache(true);
    _webView.destroy();
  }
}

/*
 * Shows a title-less dialog whose web view loads the URL from the "url" argument and, once its
 * client sees the callback URL, passes the verifier up to the parent fragment and closes itself.
 * The web view is created in onCreateView and then follows the fragment's resume, pause and
 * destroy calls. Saving passwords and form data is turned off for the page shown.
 */
package com.velvavex.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velvavex.android.R;

import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class TwitterWebViewDialogFragment extends BaseDialogFragment {

  private WebView webView;

  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Theme 0 lets the dialog pick its default theme for the no-title style.
    this.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
  }

  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View _inflate = inflater.inflate(R.layout.fragment_twitter_webview_dialog, container, false);
    View _findViewById = _inflate.findViewById(R.id.webview);
    this.webView = ((WebView) _findViewById);
    TwitterWebViewClient _twitterWebViewClient = new TwitterWebViewClient(this);
    final Procedures.Procedure1<TwitterWebViewClient> _function = new Procedures.Procedure1<TwitterWebViewClient>() {
      public void apply(final TwitterWebViewClient it) {
        FragmentActivity _activity = TwitterWebViewDialogFragment.this.getActivity();
        // No fragment is given, so the base client's request interception returns null and
        // page-finished events go nowhere; the router's result is not used.
        it.init(null, _activity, null);
      }
    };
    // The double arrow runs the procedure on the client and returns that same client.
    final TwitterWebViewClient client = ObjectExtensions.<TwitterWebViewClient>operator_doubleArrow(_twitterWebViewClient, _function);
    this.webView.setWebViewClient(client);
    WebSettings _settings = this.webView.getSettings();
    final Procedures.Procedure1<WebSettings> _function_1 = new Procedures.Procedure1<WebSettings>() {
      public void apply(final WebSettings it) {
        it.setSavePassword(false);
        it.setSaveFormData(false);
      }
    };
    ObjectExtensions.<WebSettings>operator_doubleArrow(_settings, _function_1);
    Bundle _arguments = this.getArguments();
    // getArguments is null when none were set, so the dialog must be created with a "url" argument
    // or this line throws.
    final String url = _arguments.getString("url");
    this.webView.loadUrl(url);
    return _inflate;
  }

  public void onResume() {
    super.onResume();
    // The web view's own pause and resume follow the fragment's, so its page stops processing
    // while the dialog is paused.
    this.webView.onResume();
  }

  public void onPause() {
    super.onPause();
    this.webView.onPause();
  }

  public void onDestroy() {
    super.onDestroy();
    // Frees the web view's resources; after this the dialog must not load anything more.
    this.webView.destroy();
  }

  /**
   * Calls the parent fragment's onActivityResult directly with RESULT_OK and the target request
   * code, even when the verifier is null. Without a parent the result is dropped, but the dialog
   * is still dismissed.
   */
  public void onOauthVerifierReceived(final String oauthVerifier) {
    Fragment _parentFragment = this.getParentFragment();
    boolean _notEquals = (!ObjectExtensions.operator_equals(_parentFragment, null));
    if (_notEquals) {
      int _targetRequestCode = this.getTargetRequestCode();
      Intent _intent = new Intent();
      Intent _putExtra = _intent.putExtra("oauthVerifier", oauthVerifier);
      _parentFragment.onActivityResult(_targetRequestCode, Activity.RESULT_OK, _putExtra);
    }
    // Dismissal comes after the parent has been called, so the token exchange has started before
    // the dialog goes away.
    this.dismiss();
  }
}

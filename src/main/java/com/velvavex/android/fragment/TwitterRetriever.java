package com.velvavex.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.google.common.base.Objects;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.velvavex.android.core.Prefs_;

import java.io.Serializable;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

import roboguice.util.Ln;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Obtains a Twitter client authorized for the user and hands it to the callback, either by reusing
 * the token pair in prefs or by running the OAuth request-token, web login, verifier flow.
 */
@SuppressWarnings("all")
public class TwitterRetriever extends BaseAsyncFragment {

  private final static int REQUEST_CODE_WEBVIEW = 102;

  private RequestToken requestToken;

  @Inject protected Prefs_ prefs;

  private final Procedures.Procedure1<Twitter> callback;

  private Twitter twitter;

  /**
   * The no-argument constructor leaves callback null, so a retriever recreated this way must have
   * stopImmediately set or the callback calls would fail.
   */
  public TwitterRetriever() {
    this.callback = null;
  }

  public TwitterRetriever(final FragmentManager fragmentManager, final boolean immediately, final Procedures.Procedure1<Twitter> callback) {
    super(fragmentManager, immediately);
    this.callback = callback;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When stopImmediately is set, twitter stays null and no flow starts.
    if (!this.stopImmediately) {
      TwitterFactory _twitterFactory = new TwitterFactory();
      Twitter _twitter = _twitterFactory.getInstance();
      this.twitter = _twitter;
      this.twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
      boolean _operator_or = false;
      boolean _operator_or_1 = false;
      // The request token is restored after recreation so the verifier that arrives later in
      // onActivityResult can still be exchanged against it.
      if ((savedInstanceState != null)) {
        _operator_or_1 = savedInstanceState.containsKey("requestToken");
      }
      if (_operator_or_1) {
        _operator_or = true;
      } else {
        _operator_or = false;
      }
      // Only reached when savedInstanceState is non-null and holds "requestToken", so
      // getSerializable is not called on a null bundle.
      if (_operator_or) {
        Serializable _serializable = savedInstanceState.getSerializable("requestToken");
        this.requestToken = ((RequestToken) _serializable);
      }
      // Both token and secret must exist; if only one is stored, the stored pair is ignored and
      // the OAuth flow is used instead.
      boolean _operator_or_2 = false;
      boolean _exists = this.prefs.twitterAccessToken().exists();
      if (!_exists) {
        _operator_or_2 = false;
      } else {
        boolean _exists_1 = this.prefs.twitterAccessTokenSecret().exists();
        _operator_or_2 = _exists_1;
      }
      if (_operator_or_2) {
        String _get = this.prefs.twitterAccessToken().get();
        String _get_1 = this.prefs.twitterAccessTokenSecret().get();
        final AccessToken accessToken = new AccessToken(_get, _get_1);
        this.twitter.setOAuthAccessToken(accessToken);
        // Stored tokens may have been revoked, so they are checked over the network before the
        // callback runs.
        this.verifyCredentialsAndCallback();
      } else {
        // On recreation with no stored tokens, the flow is not restarted, because the login dialog
        // from the first run is a child fragment that the fragment manager restores.
        boolean _equals = Objects.equal(savedInstanceState, null);
        if (_equals) {
          this.getOauthCredentials();
        }
      }
    }
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Nothing is saved until getOauthCredentials has obtained a request token.
    boolean _operator_notEquals = ObjectExtensions.operator_notEquals(this.requestToken, null);
    if (_operator_notEquals) {
      outState.putSerializable("requestToken", this.requestToken);
    }
  }

  /**
   * Runs the network check in the background and returns to the UI thread for the result. On
   * success the callback goes through fire; on a TwitterException the stored tokens are cleared
   * and a new login starts, unless the network failed: that says nothing of the tokens, so they
   * are kept and the callback runs, and its own request reports the failure. Other throwables
   * are rethrown unchecked.
   */
  private void verifyCredentialsAndCallback() {
    final Runnable _function = new Runnable() {
      public void run() {
        // Hands the tokens to the callback on the UI thread, once verified or kept after a
        // network failure.
        final Runnable fireCallback = new Runnable() {
          public void run() {
            final Runnable _function = new Runnable() {
              public void run() {
                TwitterRetriever.this.callback.apply(TwitterRetriever.this.twitter);
              }
            };
            TwitterRetriever.this.fire(_function);
          }
        };
        try {
          TwitterRetriever.this.twitter.verifyCredentials();
          TwitterRetriever.this.getApp().runOnUiThread(fireCallback);
        } catch (final Throwable _t) {
          if (_t instanceof TwitterException) {
            final TwitterException e = (TwitterException)_t;
            if (e.isCausedByNetworkIssue()) {
              TwitterRetriever.this.getApp().runOnUiThread(fireCallback);
              return;
            }
            final Runnable _function_1 = new Runnable() {
              public void run() {
                TwitterRetriever.this.clearCredentials();
                TwitterRetriever.this.getOauthCredentials();
              }
            };
            TwitterRetriever.this.getApp().runOnUiThread(_function_1);
          } else {
            throw Exceptions.sneakyThrow(_t);
          }
        }
      }
    };
    BackgroundExecutor.execute(_function);
  }

  /**
   * Clears both the in-memory token and the persisted pair, so the next onCreate does not reuse a
   * rejected token.
   */
  private void clearCredentials() {
    this.twitter.setOAuthAccessToken(null);
    this.prefs.twitterAccessToken().remove();
    this.prefs.twitterAccessTokenSecret().remove();
  }

  /**
   * The callback URL must match the prefix that TwitterWebViewClient watches for, or the verifier
   * is never captured. On a TwitterException the error is logged and shown in place of the
   * caller's progress message; no dialog appears and the callback never runs.
   */
  private void getOauthCredentials() {
    final Runnable _function = new Runnable() {
      public void run() {
        try {
          final RequestToken requestToken = TwitterRetriever.this.twitter.getOAuthRequestToken("twitter-callback:///");
          TwitterRetriever.this.requestToken = requestToken;
          final Runnable _function = new Runnable() {
            public void run() {
              TwitterRetriever.this.showWebViewDialog();
            }
          };
          TwitterRetriever.this.getApp().runOnUiThread(_function);
        } catch (final Throwable _t) {
          if (_t instanceof TwitterException) {
            final TwitterException e = (TwitterException)_t;
            Ln.e(e, "Could not get request token");
            TwitterRetriever.this.showSignInError();
          } else {
            throw Exceptions.sneakyThrow(_t);
          }
        }
      }
    };
    BackgroundExecutor.execute(_function);
  }

  /**
   * Shows, from any thread, that signing in failed, in place of the caller's progress message.
   */
  private void showSignInError() {
    this.getApp().runOnUiThread(new Runnable() {
      public void run() {
        TwitterRetriever.this.getCroutonController().showError("Problem signing in to Twitter");
      }
    });
  }

  /**
   * The dialog reports back to its parent fragment, this one, with REQUEST_CODE_WEBVIEW, which
   * onActivityResult checks. It is added to the child fragment manager, so it is tied to this
   * fragment.
   */
  private void showWebViewDialog() {
    final TwitterWebViewDialogFragment fragment = new TwitterWebViewDialogFragment();
    Bundle _bundle = new Bundle();
    final Procedures.Procedure1<Bundle> _function = new Procedures.Procedure1<Bundle>() {
      public void apply(final Bundle it) {
        String _authenticationURL = TwitterRetriever.this.requestToken.getAuthenticationURL();
        it.putString("url", _authenticationURL);
      }
    };
    Bundle _doubleArrow = ObjectExtensions.<Bundle>operator_doubleArrow(_bundle, _function);
    fragment.setArguments(_doubleArrow);
    // Only the request code: a target outside the dialog's manager can't be restored.
    fragment.setTargetFragment(null, TwitterRetriever.REQUEST_CODE_WEBVIEW);
    FragmentManager _childFragmentManager = this.getChildFragmentManager();
    fragment.show(_childFragmentManager, null);
  }

  /**
   * Exchanges the verifier for an access token in the background and persists token and secret
   * before the callback. On the UI thread, the token is set on the client before the callback
   * runs. Any other request code or result code is ignored.
   */
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (((requestCode == TwitterRetriever.REQUEST_CODE_WEBVIEW) && (resultCode == Activity.RESULT_OK))) {
      try {
        final Runnable _function = new Runnable() {
          public void run() {
            try {
              final String oauthVerifier = data.getStringExtra("oauthVerifier");
              final AccessToken accessToken = TwitterRetriever.this.twitter.getOAuthAccessToken(TwitterRetriever.this.requestToken, oauthVerifier);
              TwitterRetriever.this.prefs.twitterAccessToken().put(accessToken.getToken());
              TwitterRetriever.this.prefs.twitterAccessTokenSecret().put(accessToken.getTokenSecret());
              final Runnable _function = new Runnable() {
                public void run() {
                  TwitterRetriever.this.twitter.setOAuthAccessToken(accessToken);
                  final Runnable _function = new Runnable() {
                    public void run() {
                      TwitterRetriever.this.callback.apply(TwitterRetriever.this.twitter);
                    }
                  };
                  TwitterRetriever.this.fire(_function);
                }
              };
              TwitterRetriever.this.getApp().runOnUiThread(_function);
            } catch (Throwable _e) {
              if (_e instanceof TwitterException) {
                Ln.e(_e, "Could not get access token");
                TwitterRetriever.this.showSignInError();
              } else {
                throw Exceptions.sneakyThrow(_e);
              }
            }
          }
        };
        BackgroundExecutor.execute(_function);
      } catch (final Throwable _t) {
        if (_t instanceof TwitterException) {
          final TwitterException e = (TwitterException)_t;
          Ln.e(e, "Could not get access token");
        } else {
          throw Exceptions.sneakyThrow(_t);
        }
      }
    }
  }
}

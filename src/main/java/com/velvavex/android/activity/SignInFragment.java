/*
 * Runs the sign-in screen, which offers email/password or Facebook sign-in and links to
 * registration, password reset and developer settings. For email sign-in, the sign-in button or
 * the password field's editor action starts async form validation, and onValidationSucceeded posts
 * the credentials on the bus. For Facebook, session state changes arrive from the button or from
 * onResume, and onFbSignedIn fetches the user and posts an FbCredentialsAvailableEvent. Results
 * come back as bus events: an access token moves on to the tutorial or main screen, and a login
 * failure re-enables the inputs and clears the Facebook session.
 */
package com.velvavex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.calretra.util.FacebookLoginButton;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.velvavex.android.R;
import com.velvavex.android.bus.AccessTokenChangeEvent;
import com.velvavex.android.bus.EmailPasswordAvailableEvent;
import com.velvavex.android.bus.FbCredentialsAvailableEvent;
import com.velvavex.android.bus.LoginFailedEvent;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.fragment.BaseSherlockFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.json.JSONObject;

import roboguice.util.Ln;

@SuppressWarnings("all")
public class SignInFragment extends BaseSherlockFragment {
  /**
   * Read only in goToNextActivity to decide whether the tutorial slideshow still has to be shown.
   */
  @Inject
  Prefs_ prefs;
  
  /**
   * Saripaar checks these rules in their order values: email required first, then email format,
   * then password required.
   */
  @Email(order = 2, message = "This must be an email address.")
  @InjectView(R.id.email_field)
  @Required(order = 1)
  EditText emailField;
  
  @InjectView(R.id.password_field)
  @Required(order = 3)
  EditText passwordField;
  
  @InjectView(R.id.forgot_password_button)
  View forgotPasswordButton;
  
  @InjectView(R.id.sign_in_button)
  View signInButton;
  
  @InjectView(R.id.facebook_button)
  FacebookLoginButton facebookButton;
  
  @InjectView(R.id.register_button)
  View registerButton;
  
  /**
   * This is a constant expression, which lets it serve as the case label in onActivityResult and
   * must stay so; it ties the register launch to its result.
   */
  private final int REQUEST_CODE_REGISTER = 1;
  
  @InjectView(R.id.dev_settings_button)
  View devSettingsButton;
  
  @InjectView(R.id.progressContainer)
  ViewGroup progress;
  
  @InjectView(R.id.form)
  ViewGroup form;
  
  /**
   * The list is built in a supplier because these fields are still null when the fragment is
   * constructed and are only injected in onViewCreated.
   */
  private final CustomViewEnabler loginViewEnabler = new CustomViewEnabler(new Functions.Function0<List<? extends View>>() {
    public List<? extends View> apply() {
      return Collections.<View>unmodifiableList(Lists.<View>newArrayList(SignInFragment.this.facebookButton, SignInFragment.this.signInButton, SignInFragment.this.emailField, SignInFragment.this.passwordField));
    }
  });
  
  /**
   * Set only when a Facebook session reaches an opened state; while true, a tap on the Facebook
   * button skips the "Signing in via Facebook..." crouton.
   */
  private boolean isSignedIntoFb = false;
  
  /**
   * The latest session seen in onFbSessionStateChange, closed and cleared when a LoginFailedEvent
   * arrives.
   */
  private Session fbSession;
  
  /**
   * elapsedRealtime of the last successful Facebook user fetch, used to drop a duplicate result
   * that follows within 300 ms.
   */
  private long lastFbCredTime;
  
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activity_signin, container, false);
  }
  
  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Must run before any use of the @InjectView fields, including loginViewEnabler.init on the
    // next line.
    Views.inject(this, view);
    this.loginViewEnabler.init(this.form, this.progress);
    // The progress container starts fully transparent.
    this.progress.setAlpha(0);
    final Procedures.Procedure1<FacebookLoginButton> _function = new Procedures.Procedure1<FacebookLoginButton>() {
      public void apply(final FacebookLoginButton it) {
        // Asks Facebook for read access to the user's email in addition to the basic profile.
        it.setReadPermissions(CollectionLiterals.<String>newArrayList("email"));
        it.setFragment(SignInFragment.this);
        it.setSecondaryOnClickListener(new View.OnClickListener() {
          public void onClick(final View it) {
            boolean _not = (!SignInFragment.this.isSignedIntoFb);
            if (_not) {
              SignInFragment.this.getCroutonController().showCrouton("Signing in via Facebook...");
            }
          }
        });
      }
    };
    // Applies the configuration block to facebookButton and returns the same button.
    ObjectExtensions.<FacebookLoginButton>operator_doubleArrow(this.facebookButton, _function);
    View.OnClickListener _function_1 = new View.OnClickListener() {
      public void onClick(final View it) {
        MixpanelAPI _mixpanel = SignInFragment.this.h().getMixpanel();
        String email = SignInFragment.this.emailField.getText().toString();
        Map<String,String> p = Maps.<String, String>newHashMap();
        p.put("email", email);
        Map<String,String> _unmodifiableMap = Collections.<String, String>unmodifiableMap(p);
        JSONObject properties = new JSONObject(_unmodifiableMap);
        _mixpanel.track("App_Register", properties);
        final FragmentActivity activity = SignInFragment.this.getActivity();
        final Intent signUp = new Intent(activity, CreateAccountActivity.class);
        // The result of registration comes back to onActivityResult under REQUEST_CODE_REGISTER.
        SignInFragment.this.startActivityForResult(signUp, SignInFragment.this.REQUEST_CODE_REGISTER);
      }
    };
    this.registerButton.setOnClickListener(_function_1);
    View.OnClickListener _function_2 = new View.OnClickListener() {
      public void onClick(final View it) {
        MixpanelAPI _mixpanel = SignInFragment.this.h().getMixpanel();
        String email = SignInFragment.this.emailField.getText().toString();
        Map<String,String> p = Maps.<String, String>newHashMap();
        p.put("email", email);
        Map<String,String> _unmodifiableMap = Collections.<String, String>unmodifiableMap(p);
        JSONObject properties = new JSONObject(_unmodifiableMap);
        _mixpanel.track("App_ForgotPassword", properties);
        final FragmentActivity activity = SignInFragment.this.getActivity();
        final Intent forgotPassword = new Intent(activity, ForgotPasswordActivity.class);
        SignInFragment.this.startActivity(forgotPassword);
      }
    };
    this.forgotPasswordButton.setOnClickListener(_function_2);
    this.devSettingsButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(final View it) {
        SignInFragment.this.startActivity(new Intent(SignInFragment.this.getActivity(), DevSettingsActivity.class));
      }
    });
    View.OnClickListener _function_3 = new View.OnClickListener() {
      public void onClick(final View it) {
        // Validation runs asynchronously; on success the flow continues in onValidationSucceeded.
        SignInFragment.this.getBaseFragmentHelper().getFormValidator().validateAsync();
      }
    };
    this.signInButton.setOnClickListener(_function_3);
    TextView.OnEditorActionListener _function_4 = new TextView.OnEditorActionListener() {
      public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        SignInFragment.this.getBaseFragmentHelper().getFormValidator().validateAsync();
        // Returning true consumes every editor action, so any IME action on the password field
        // submits the form.
        return true;
      }
    };
    this.passwordField.setOnEditorActionListener(_function_4);
  }
  
  @Override
  public boolean isFbSessionRequired() {
    return true;
  }
  
  @Override
  public void onResume() {
    super.onResume();
    Session session = Session.getActiveSession();
    // Replays the current state only for a session that is opened or closed, for example after
    // returning from the Facebook login screen; a session still being created or opened is left
    // alone.
    if ((((session != null) && session.isOpened()) || ((session != null) && session.isClosed()))) {
      Ln.d("Calling onFbSessionStateChanged from onResume");
      this.onFbSessionStateChange(session, session.getState(), null);
    }
    this.h().getMixpanel().track("SignInFragment_onResumeCalled", null);
  }
  
  @Override
  public void onPause() {
    super.onPause();
    this.h().getMixpanel().track("SignInFragment_onPauseCalled", null);
  }
  
  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // The register case has no break and falls into default, so _switchResult is what keeps super
    // from also handling REQUEST_CODE_REGISTER; every other request code goes to super.
    boolean _switchResult = false;
    switch (requestCode) {
      case REQUEST_CODE_REGISTER:
        boolean _equals = (resultCode == Activity.RESULT_OK);
        if (_equals) {
          this.goToNextActivity();
        }
        _switchResult = true;
      default:
        if (!_switchResult) {
          super.onActivityResult(requestCode, resultCode, data);
        }
        break;
    }
  }
  
  @Subscribe
  public void onAccessTokenChange(final AccessTokenChangeEvent event) {
    // Only a non-null token navigates onward; an event carrying a null token is ignored.
    boolean _notEquals = (!Objects.equal(event.getAccessToken(), null));
    if (_notEquals) {
      this.goToNextActivity();
    }
  }
  
  @Subscribe
  public void onLoginFailed(final LoginFailedEvent event) {
    this.loginViewEnabler.enable();
    // Clearing the token lets the next Facebook attempt start from a fresh login rather than reuse
    // the session that failed.
    boolean _notEquals = (!Objects.equal(this.fbSession, null));
    if (_notEquals) {
      this.fbSession.closeAndClearTokenInformation();
    }
  }
  
  @Override
  public void onFbSessionStateChange(final Session session, final SessionState state, final Exception exception) {
    // Reset on every call, so any state other than opened leaves the flag false.
    this.isSignedIntoFb = false;
    this.fbSession = session;
    boolean _notEquals = (!Objects.equal(exception, null));
    if (_notEquals) {
      this.loginViewEnabler.enable();
      this.getCroutonController().showError("Problem connecting to Facebook");
      Ln.e(exception, "Error with Facebook", new Object[0]);
    } else {
      boolean _isOpened = state.isOpened();
      if (_isOpened) {
        String _valueOf = String.valueOf(state);
        String _plus = ("onFbSessionStateChanged with state: " + _valueOf);
        Ln.d(_plus);
        // Inputs stay disabled until a login failure or an error re-enables them.
        this.loginViewEnabler.disable();
        this.isSignedIntoFb = true;
        this.onFbSignedIn(session);
      }
    }
  }
  
  /**
   * Returns the task that is already executing; the callback below runs once the Graph "me"
   * request completes.
   */
  public RequestAsyncTask onFbSignedIn(final Session session) {
    return Request.newMeRequest(session, 
      new Request.GraphUserCallback() {
        public void onCompleted(GraphUser user, Response response) {
          Session _activeSession = Session.getActiveSession();
          // A response for a session that is no longer the active one is stale and dropped.
          boolean _equals = Objects.equal(session, _activeSession);
          boolean _not = (!_equals);
          if (_not) {
            return;
          }
          boolean _notEquals = (!Objects.equal(response.getError(), null));
          if (_notEquals) {
            SignInFragment.this.loginViewEnabler.enable();
            String _errorMessage = response.getError().getErrorMessage();
            String _plus = ("Problem connecting to Facebook: " + _errorMessage);
            SignInFragment.this.getCroutonController().showError(_plus);
            String _string = response.getError().toString();
            String _plus_1 = ("Error getting user info from FB: " + _string);
            Ln.e(_plus_1);
          } else {
            // lastFbCredTime is updated before the comparison, so each quick repeat restarts the
            // window. For example, a previous result at 10000 ms and a new one at 10200 ms gives
            // 200 < 300, and the new one is ignored.
            long prevTime = SignInFragment.this.lastFbCredTime;
            long _elapsedRealtime = SystemClock.elapsedRealtime();
            SignInFragment.this.lastFbCredTime = _elapsedRealtime;
            long _elapsedRealtime_1 = SystemClock.elapsedRealtime();
            long _minus = (_elapsedRealtime_1 - prevTime);
            boolean _lessThan = (_minus < 300L);
            if (_lessThan) {
              Ln.e("Got a second FB sign in within time constraint, ignoring");
              return;
            }
            String _valueOf = String.valueOf(session);
            String _plus_2 = ("Posting FB creds available: " + _valueOf);
            Ln.d(_plus_2);
            SignInFragment.this.getBus().post(new FbCredentialsAvailableEvent(user));
          }
        }
      }).executeAsync();
  }
  
  @Override
  public void onValidationSucceeded() {
    // Inputs are disabled before posting; they come back only through onLoginFailed.
    this.loginViewEnabler.disable();
    this.getCroutonController().showCrouton("Signing in...");
    MixpanelAPI _mixpanel = this.h().getMixpanel();
    String email = this.emailField.getText().toString();
    Map<String,String> p = Maps.<String, String>newHashMap();
    p.put("email", email);
    Map<String,String> _unmodifiableMap = Collections.<String, String>unmodifiableMap(p);
    JSONObject properties = new JSONObject(_unmodifiableMap);
    _mixpanel.track("App_LoginGetPrimping", properties);
    Bus _bus = this.getBus();
    String _text = this.emailField.getText().toString();
    String _text_1 = this.passwordField.getText().toString();
    // The event carries the raw field text, with the email already validated.
    EmailPasswordAvailableEvent _emailPasswordAvailableEvent = new EmailPasswordAvailableEvent(_text, _text_1);
    _bus.post(_emailPasswordAvailableEvent);
  }
  
  private void goToNextActivity() {
    this.getCroutonController().hideCrouton();
    // If the tutorial has not been shown yet, SlideshowActivity is chosen, and it sets this
    // preference when it finishes.
    boolean _hasShownTutorialSlideshow = this.prefs.hasShownTutorialSlideshow().get();
    Class _xifexpression = null;
    if (_hasShownTutorialSlideshow) {
      _xifexpression = MainActivity.class;
    } else {
      _xifexpression = SlideshowActivity.class;
    }
    final Class nextActivity = _xifexpression;
    final PrApp appContext = this.getApp();
    // CLEAR_TOP is applied, and the host activity is then finished, so Back never returns to
    // sign-in.
    Intent _flags = new Intent(appContext, nextActivity).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.startActivity(_flags);
    this.getActivity().finish();
  }
}

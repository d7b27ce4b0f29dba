/*
 * Turns sign-in events from the bus into login requests, and keeps the outcome in the preferences.
 * A success stores the token and user id, then posts an AccessTokenChangeEvent. A failure shows an
 * error and posts a LoginFailedEvent. The producer hands the current stored token to each new
 * subscriber of AccessTokenChangeEvent. Sign-out clears the stored token and posts a null one.
 */
package com.velvavex.android.server;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.calretra.robospice.RequestManagerExtension;
import com.calretra.util.GraphUserExtension;
import com.facebook.model.GraphUser;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.velvavex.android.bus.AccessTokenChangeEvent;
import com.velvavex.android.bus.EmailPasswordAvailableEvent;
import com.velvavex.android.bus.FbCredentialsAvailableEvent;
import com.velvavex.android.bus.LoginFailedEvent;
import com.velvavex.android.bus.SignOutRequestEvent;
import com.velvavex.android.core.Constants;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.core.RequestService;
import com.velvavex.android.server.dto.PostLoginResponse;
import com.velvavex.android.util.CroutonController;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * Logs in with an email and password or with a Facebook user, keeps the access token and user id
 * in the preferences, hands the stored token to every new subscriber, and forgets the token on
 * sign-out. The user id stays for the screens that are still closing; the next sign-in writes it.
 */
@Singleton
public class AccessTokenService {

    private final PrApp app;
    private final Prefs_ prefs;
    private final Bus bus;
    private final Requests requests;
    private final CroutonController croutonController;
    /**
     * Owned by this singleton and bound to RequestService. It is started in the constructor, so
     * requests can run from the first event on.
     */
    private final SpiceManager requestManager = new SpiceManager (RequestService.class);

    @Inject
    public AccessTokenService (PrApp app, Prefs_ prefs, Bus bus, Requests requests, CroutonController croutonController) {
        this.app = app;
        this.prefs = prefs;
        this.bus = bus;
        this.requests = requests;
        this.croutonController = croutonController;
        // Registration comes last, so every field, including the started request manager, is ready
        // before the bus can call a handler or the producer.
        requestManager.start (app);
        bus.register (this);
    }

    /**
     * The stored token, or null when nobody is signed in; AccessTokenRetriever ignores null.
     */
    @Produce
    public AccessTokenChangeEvent produceAccessToken () {
        return new AccessTokenChangeEvent (prefs.accessToken ().getOr (null));
    }

    @Subscribe
    public void onEmailPasswordAvailable (EmailPasswordAvailableEvent event) {
        // Email sign-in sends null for the name, picture, provider and Facebook id fields, and no
        // Facebook id is stored.
        login (event.getEmail (), requests.login (event.getEmail (), event.getPassword (), null, null, null, null, null, "token", Constants.CLIENT_ID), null);
    }

    @Subscribe
    public void onFbCredentialsAvailable (FbCredentialsAvailableEvent event) {
        GraphUser user = event.getGraphUser ();
        // The Graph user may carry no email property. The request then goes out with a null email,
        // and any stored email is left unchanged on success.
        Object email = user.getProperty ("email");
        String emailStr = email == null ? null : email.toString ();
        // The Facebook user id goes out twice: as a request field and as the fbId to store once
        // the login succeeds.
        login (emailStr, requests.login (emailStr, null, user.getFirstName (), user.getLastName (), GraphUserExtension.getPictureUrl (user), "facebook", user.getId (), "token", Constants.CLIENT_ID), user.getId ());
    }

    @Subscribe
    public void onSignOutRequest (SignOutRequestEvent event) {
        prefs.accessToken ().remove ();
        prefs.email ().remove ();
        prefs.fbId ().remove ();
        // A null token tells subscribers that nobody is signed in.
        bus.post (new AccessTokenChangeEvent (null));
    }

    /**
     * Both callbacks capture email and fbId, which is why they are final.
     */
    private void login (final String email, final DrSpringAndroidSpiceRequest<PostLoginResponse> request, final String fbId) {
        RequestManagerExtension.<PostLoginResponse>executeIgnoringCache (requestManager, app, request, new Procedures.Procedure1<PostLoginResponse> () {
            public void apply (PostLoginResponse resp) {
                // The token and user id are always overwritten. A null email or fbId leaves the
                // previously stored value in place.
                prefs.accessToken ().put (resp.access_token);
                prefs.userId ().put (resp.user_id);
                if (email != null) {
                    prefs.email ().put (email);
                }
                if (fbId != null) {
                    prefs.fbId ().put (fbId);
                }
                // Posted after the preferences are written, so a subscriber that reads them sees
                // the new values.
                bus.post (new AccessTokenChangeEvent (resp.access_token));
            }
        }, new Procedures.Procedure2<SpiceException, String> () {
            public void apply (SpiceException e, String message) {
                croutonController.showError (message);
                // The failure message goes both to the on-screen error and to the bus, so screens
                // waiting on the login can react.
                bus.post (new LoginFailedEvent (message));
            }
        });
    }
}

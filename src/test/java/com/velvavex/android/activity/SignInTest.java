/*
 * Robolectric tests for the sign-in, create-account, forgot-password, tutorial and
 * developer-settings screens, run with AppHost as the application. Each test starts from a freshly
 * built SignInActivity and judges the outcome through the stored preferences, mostly whether an
 * access token is non-empty. Server replies arrive asynchronously, so each step that waits on the
 * backend polls with AppHost.waitFor before asserting. Activities opened by a screen are taken
 * from the shadow's queue of started intents and then built with that intent, so their extras
 * arrive as they would on a device.
 */
package com.velvavex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import com.velvavex.android.AppHost;
import com.velvavex.android.R;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.bus.FbCredentialsAvailableEvent;
import com.velvavex.android.fragment.BaseFragmentHelpee;
import com.velvavex.android.fragment.LookLandingFragment;
import com.velvavex.android.fragment.NewUserFindPeopleListFragment;
import com.velvavex.android.fragment.ProfileFragment;

import java.util.Calendar;

import net.kapati.widgets.DatePicker;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.class)
public class SignInTest {

    /**
     * Rebuilt for every test by launch, as are prefs and activity.
     */
    private PrApp app;
    private Prefs_ prefs;
    private SignInActivity activity;

    @Before
    public void launch() throws Exception {
        app = (PrApp) RuntimeEnvironment.getApplication();
        prefs = new Prefs_(app);
        // setup() runs the whole create, start, resume and visible sequence, so the form is on
        // screen before any test clicks it.
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    /**
     * Fills the form and submits it without waiting; each caller polls for the result it expects.
     */
    private void signIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.email_field)).setText(email);
        ((EditText) activity.findViewById(R.id.password_field)).setText(password);
        activity.findViewById(R.id.sign_in_button).performClick();
    }

    @Test
    public void signInWithEmailAndPasswordStoresTokenAndOpensTutorial() throws Exception {
        signIn("ann@example.com", "secret1");
        // An empty token means not signed in; the test waits until the reply has stored one.
        AppHost.waitFor(() -> !prefs.accessToken().get().isEmpty());
        // The user id "1" is the one the backend returns for this account.
        assertEquals("1", prefs.userId().get());
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be read only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideshowActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signOutFromSideMenuClearsTokenAndReturnsToSignIn() throws Exception {
        signIn("mia@example.com", "secret2");
        AppHost.waitFor(() -> !prefs.accessToken().get().isEmpty());
        // a first run opens the people to follow, whose rows read the user id: signed out before
        // they show, the screen still lays them out as it closes
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        MainActivity main = controller.get();
        // The cast depends on a first run showing the people-to-follow list as the current screen.
        final ListView people = ((NewUserFindPeopleListFragment) AppHost.screen(main)).getListView();
        main.findViewById(R.id.sign_out).performClick();
        controller.visible();
        // Waits for the token to be cleared and for every adapter row to be a laid-out child, so
        // the rows have drawn after sign-out without failing.
        AppHost.waitFor(() -> prefs.accessToken().get().isEmpty() && people.getAdapter() != null && AppHost.items(people) > 0
                && people.getChildCount() == people.getAdapter().getCount());
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageReEnablesTheFormAndStoresNothing() throws Exception {
        signIn("ann@example.com", "wrong");
        // The text checked is the server's own error message for a bad password.
        AppHost.waitFor(() -> AppHost.shows(activity, "Wrong email or password"));
        // Both the button and the email field must be enabled again after the failed request.
        assertTrue(activity.findViewById(R.id.sign_in_button).isEnabled() && activity.findViewById(R.id.email_field).isEnabled());
        assertTrue(prefs.accessToken().get().isEmpty());
        // A null next intent means the failed sign-in opened no other activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyEmailIsRefusedByTheForm() throws Exception {
        signIn("", "secret1");
        final EditText email = (EditText) activity.findViewById(R.id.email_field);
        // The empty email is caught by the form, which sets an error on the field; no token is
        // ever stored.
        AppHost.waitFor(() -> email.getError() != null);
        assertTrue(prefs.accessToken().get().isEmpty());
    }

    @Test
    public void facebookOpensItsLoginAndItsUserSignsInByProviderAndUid() throws Exception {
        activity.findViewById(R.id.facebook_button).performClick();
        // Only the start of the Facebook login is checked; its result is never delivered.
        assertEquals("com.facebook.LoginActivity", shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // the Graph reply for the signed-in Facebook user, as the SDK hands it on
        GraphUser user = GraphObject.Factory.create(new JSONObject("{\"id\":\"555\",\"first_name\":\"Fay\",\"last_name\":\"Book\",\"email\":\"fay@example.com\"}"), GraphUser.class);
        ((BaseFragmentHelpee) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).h().getBus().post(new FbCredentialsAvailableEvent(user));
        // Posting the credentials event to the bus of the screen's helper stands for the login
        // result and makes the app sign in with the Facebook user.
        AppHost.waitFor(() -> !prefs.accessToken().get().isEmpty());
        // The Facebook id and email stored are the ones from the Graph user built above.
        assertEquals("555", prefs.fbId().get());
        assertEquals("fay@example.com", prefs.email().get());
        // her own profile shows; a look she liked, though she made none, opens her favourites from it
        AppHost.server("GET", "/looks/700/toggle_favorite");
        // Both first-run flags are set before MainActivity is built, so neither the tutorial nor
        // the people-to-follow list is shown first.
        prefs.hasShownTutorialSlideshow().put(true);
        prefs.hasShownFollowMakeupMavens().put(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.people_profile).performClick();
        final View profile = AppHost.waitForScreen(main, ProfileFragment.class).getView();
        AppHost.waitFor(() -> ((TextView) profile.findViewById(R.id.name)).getText().toString().equals("Fay Book"));
        profile.findViewById(R.id.looks).performClick();
        AppHost.waitForScreen(main, LookLandingFragment.class);
    }

    /**
     * Takes the next started intent, checks that it targets the given activity class, and builds
     * that activity with the intent.
     */
    private Activity started(Class<? extends Activity> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void fill(Activity form, int field, String text) {
        ((TextView) form.findViewById(field)).setText(text);
    }

    /** Opens the create-account form from the sign-in screen and fills it in. */
    private Activity createAccount(String confirmedPassword) {
        // The register button starts CreateAccountActivity, which started() picks up from the
        // queue.
        activity.findViewById(R.id.register_button).performClick();
        Activity create = started(CreateAccountActivity.class);
        fill(create, R.id.first_name, "Eve");
        fill(create, R.id.last_name, "New");
        fill(create, R.id.email, "eve@example.com");
        fill(create, R.id.password, "secret9");
        // The confirmed password is the only field a caller chooses; a value other than "secret9"
        // makes the form fail confirmation.
        fill(create, R.id.confirm_password, confirmedPassword);
        ((DatePicker) create.findViewById(R.id.birthday)).setDate(1990, 4, 12);
        return create;
    }

    @Test
    public void createAccountThenSignedInAutomatically() throws Exception {
        final Activity create = createAccount("secret9");
        create.findViewById(R.id.submit).performClick();
        // Success shows as the form finishing and the account being signed in at once, both within
        // one poll.
        AppHost.waitFor(() -> create.isFinishing() && !prefs.accessToken().get().isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertEquals("eve@example.com", prefs.email().get());
    }

    @Test
    public void createAccountRefusesAnUnconfirmedPasswordAndAnUnpickedBirthday() throws Exception {
        // "secret8" does not match the password "secret9" filled by createAccount.
        final Activity create = createAccount("secret8");
        create.findViewById(R.id.submit).performClick();
        // The first submit stops at the confirmation error before anything is sent.
        AppHost.waitFor(() -> ((EditText) create.findViewById(R.id.confirm_password)).getError() != null);
        fill(create, R.id.confirm_password, "secret9");
        Calendar today = Calendar.getInstance();
        ((DatePicker) create.findViewById(R.id.birthday)).setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        create.findViewById(R.id.submit).performClick();
        AppHost.waitFor(() -> AppHost.shows(create, "This is a required field."));
        // The form stays open and no token is stored.
        assertTrue(!create.isFinishing() && prefs.accessToken().get().isEmpty());
    }

    @Test
    public void forgotPasswordSendsInstructionsForAKnownEmailOnly() throws Exception {
        activity.findViewById(R.id.forgot_password_button).performClick();
        // The forgot-password button opens ForgotPasswordActivity.
        final Activity forgot = started(ForgotPasswordActivity.class);
        fill(forgot, R.id.email, "nobody@example.com");
        forgot.findViewById(R.id.submit).performClick();
        // An unknown email gets the server's message, and the form stays open with submit enabled
        // for another try.
        AppHost.waitFor(() -> AppHost.shows(forgot, "No account has this email"));
        assertTrue(!forgot.isFinishing() && forgot.findViewById(R.id.submit).isEnabled());
        fill(forgot, R.id.email, "ann@example.com");
        forgot.findViewById(R.id.submit).performClick();
        // A known email makes the screen finish, with RESULT_OK checked below.
        AppHost.waitFor(() -> forgot.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());
    }

    @Test
    public void tutorialSkippedOpensMainAndFinishedFromSettingsJustCloses() throws Exception {
        // Without the fromSettings extra, the slideshow acts as the first-run tutorial.
        SlideshowActivity tutorial = Robolectric.buildActivity(SlideshowActivity.class).setup().get();
        tutorial.findViewById(R.id.skip).performClick();
        // Skipping still records the tutorial as shown, so it is not offered again.
        assertTrue(prefs.hasShownTutorialSlideshow().get());
        assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        // With fromSettings set, the slideshow is the help view opened from settings.
        final SlideshowActivity help = Robolectric.buildActivity(SlideshowActivity.class,
                new Intent(app, SlideshowActivity.class).putExtra("fromSettings", true)).setup().get();
        ((android.support.v4.view.ViewPager) help.findViewById(R.id.pager)).setCurrentItem(3);
        // Once the pager is moved to page 3, skip is disabled and go is enabled; the test polls
        // because the change may not be immediate.
        AppHost.waitFor(() -> !help.findViewById(R.id.skip).isEnabled() && help.findViewById(R.id.go).isEnabled());
        help.findViewById(R.id.go).performClick();
        // From settings, go only finishes the slideshow and starts nothing else.
        assertTrue(help.isFinishing());
        assertEquals(null, shadowOf(help).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void devSettingsPointRequestsAtTheNewAddress() throws Exception {
        activity.findViewById(R.id.dev_settings_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The controller is kept so the settings activity can be paused and resumed around each
        // edit.
        ActivityController<DevSettingsActivity> settings = Robolectric.buildActivity(DevSettingsActivity.class, intent).setup();
        // The current port is saved so it can be restored for the second sign-in.
        String port = prefs.serverPort().get();
        ((EditTextPreference) settings.get().findPreference("serverPort")).setText("1");
        // Pausing settings before each sign-in lets whatever it does on pause run before the
        // request is made.
        settings.pause();
        signIn("ann@example.com", "secret1");
        // With port "1" the request cannot reach the backend, which the screen reports as "Unknown
        // error".
        AppHost.waitFor(() -> AppHost.shows(activity, "Unknown error"));
        assertTrue(prefs.accessToken().get().isEmpty());
        // Resumed before the second edit, matching the state in which the first edit was made.
        settings.resume();
        ((EditTextPreference) settings.get().findPreference("serverPort")).setText(port);
        settings.pause();
        signIn("ann@example.com", "secret1");
        // With the original port back, the same credentials sign in.
        AppHost.waitFor(() -> !prefs.accessToken().get().isEmpty());
    }
}

package com.velvavex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.velvavex.android.AppHost;
import com.velvavex.android.R;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.Prefs_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.class)
public class SignInTest {

    private PrApp app;
    private Prefs_ prefs;
    private SignInActivity activity;

    @Before
    public void launch() throws Exception {
        app = (PrApp) RuntimeEnvironment.getApplication();
        prefs = new Prefs_(app);
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    private void signIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.email_field)).setText(email);
        ((EditText) activity.findViewById(R.id.password_field)).setText(password);
        activity.findViewById(R.id.sign_in_button).performClick();
    }

    @Test
    public void signInWithEmailAndPasswordStoresTokenAndOpensTutorial() throws Exception {
        signIn("ann@example.com", "secret1");
        AppHost.waitFor(() -> !prefs.accessToken().get().isEmpty());
        assertEquals("1", prefs.userId().get());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideshowActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signOutFromSideMenuClearsTokenAndReturnsToSignIn() throws Exception {
        signIn("ann@example.com", "secret1");
        AppHost.waitFor(() -> !prefs.accessToken().get().isEmpty());
        prefs.hasShownFollowMakeupMavens().put(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sign_out).performClick();
        AppHost.waitFor(() -> prefs.accessToken().get().isEmpty());
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordReEnablesTheFormAndStoresNothing() throws Exception {
        signIn("ann@example.com", "wrong");
        AppHost.waitFor(() -> activity.findViewById(R.id.sign_in_button).isEnabled() && activity.findViewById(R.id.email_field).isEnabled());
        assertTrue(prefs.accessToken().get().isEmpty());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}

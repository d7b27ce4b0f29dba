package com.velvavex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import android.support.v4.app.Fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.velvavex.android.activity.MainActivity;
import com.velvavex.android.activity.SignInActivity;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.core.RequestService;
import com.velvavex.android.fragment.BaseFragmentHelpee;

import com.google.common.io.ByteStreams;
import com.velvavex.android.util.PrefsExtension;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Backend;
import stubserver.TwitterApi;

/**
 * The app as the device would run it: before PrApp starts, the backend runs on this machine, the
 * settings point at it and the request service can be bound.
 */
public class AppHost extends PrApp {

    /**
     * Static, so the next test's onCreate can stop the previous backend.
     */
    private static Backend backend;

    /** The Twitter stand-in, which tests may stop and start again on its port. */
    public static final TwitterApi twitter = new TwitterApi();
    /**
     * The port the Twitter server got on its first start. Tests start it again on this port.
     */
    public static int twitterPort;

    @Override
    public void onCreate() {
        int port;
        try {
            // each test starts from the seed data
            synchronized (AppHost.class) {
                // The stop and the replacement happen under one lock, so two app instances never
                // replace the same backend.
                if (backend != null) backend.stop();
                backend = new Backend();
                // Port 0 lets the server take any free port. The port it gets is written to the
                // preferences below.
                port = backend.start(0);
            }
            // twitter4j reads its addresses once a run: the Twitter stand-in starts with the first test and stays
            if (System.getProperty("twitter4j.restBaseURL") == null) {
                twitterPort = AppHost.twitter.start(0);
                String twitter = "http://localhost:" + twitterPort + "/";
                // The local server is addressed over http, so SSL is off.
                System.setProperty("twitter4j.http.useSSL", "false");
                System.setProperty("twitter4j.restBaseURL", twitter + "1.1/");
                System.setProperty("twitter4j.oauth.requestTokenURL", twitter + "oauth/request_token");
                System.setProperty("twitter4j.oauth.authorizationURL", twitter + "oauth/authorize");
                System.setProperty("twitter4j.oauth.authenticationURL", twitter + "oauth/authenticate");
                System.setProperty("twitter4j.oauth.accessTokenURL", twitter + "oauth/access_token");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Written before super.onCreate, so the app's first requests go to this backend.
        new Prefs_(this).edit().serverHost().put("localhost").serverPort().put(String.valueOf(port)).apply();
        ServiceController<RequestService> service = Robolectric.buildService(RequestService.class);
        // Binding hands back the binder of the Robolectric-built service, so the request manager
        // talks to it in-process.
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, RequestService.class),
                (IBinder) ReflectionHelpers.getField(service.get(), "mSpiceServiceBinder"));
        // request threads of the previous test may have bound after it ended, before the service was
        // registered: their callbacks find no service and are dropped
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (NullPointerException e) {
                // Only NullPointerExceptions thrown from RoboSpice are the dropped callbacks. Any
                // other exception is rethrown. The loop idles again until the queue drains.
                if (!e.getStackTrace()[0].getClassName().startsWith("com.octo.android.robospice")) throw e;
            }
        }
        // Created only after the looper has drained, so the old callbacks are gone first.
        service.create().get().onBind(new Intent(this, RequestService.class));
        // the app starts with no Facebook session, as after a new install
        Session.setActiveSession(null);
        // as on a device, unbinding does not report a disconnection
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
        // Called last, once the backend, preferences and binding are ready.
        super.onCreate();
    }

    /** Signs in with the sign-in form and opens the main screen, past the tutorial and the first-run screen. */
    public static MainActivity signedIn(String email, String password) throws Exception {
        final Prefs_ prefs = new Prefs_(RuntimeEnvironment.getApplication());
        // Both first-run screens are marked as seen, so the main screen opens directly.
        prefs.hasShownTutorialSlideshow().put(true);
        prefs.hasShownFollowMakeupMavens().put(true);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.email_field)).setText(email);
        ((EditText) signIn.findViewById(R.id.password_field)).setText(password);
        signIn.findViewById(R.id.sign_in_button).performClick();
        // The login response stores the token. The main screen is built only after that, so it
        // starts signed in.
        waitFor(() -> !prefs.accessToken().get().isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(android.R.id.content) != null);
        return main;
    }

    /** The screen shown in the main activity's content area. */
    public static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Opens a screen as the app's own links and rows do: its navigation event on the app's bus. */
    public static void open(MainActivity main, TopLevelNavigationEvent event) throws Exception {
        // The event goes on the current screen's bus, which must be a BaseFragmentHelpee. The wait
        // looks for a different fragment instance, so reopening the same screen type also ends.
        final Fragment before = screen(main);
        ((BaseFragmentHelpee) before).h().getBus().post(event);
        waitFor(() -> screen(main) != before);
    }

    /** Waits until the main activity shows a screen of this class, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T waitForScreen(final MainActivity main, final Class<T> type) throws Exception {
        try {
            // Also waits for the resume, so the screen's views are ready.
            waitFor(() -> type.isInstance(screen(main)) && screen(main).isResumed());
        } catch (AssertionError e) {
            // Names the screen actually shown, so the failure is readable.
            throw new AssertionError("showing " + screen(main) + ", not " + type.getSimpleName());
        }
        return (T) screen(main);
    }

    /** Taps the row of an item of a list, as a user does (header rows are not counted). */
    public static void tapRow(ListView list, int item) {
        // Example: with one header, item 0 is adapter position 1.
        int position = item + list.getHeaderViewsCount();
        // The row view is built by the adapter itself, as the list would draw it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** How many items a list shows, its header and footer rows left out. */
    public static int items(ListView list) {
        // Example: 12 adapter rows with 1 header and 1 footer give 10 items.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Waits for a list to hold at least this many rows (headers included). */
    public static ListView waitForRows(final ListView list, final int rows) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
        return list;
    }

    /**
     * Answers the photo chooser that the screen opened with a picture from the gallery, then the
     * crop screen with the cropped picture, as those apps do.
     */
    public static void pickAndCropPhoto(Activity activity) throws Exception {
        File picture = new File(activity.getCacheDir(), "picked.png");
        // The file exists before the chooser is answered, because its URI goes back as the picked
        // photo.
        Files.write(picture.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOorq4GAAKwAVdgdaJJAAAAAElFTkSuQmCC"));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop result is the picked file copied to the output path the app asked for.
        Files.copy(picture.toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The cropped picture's URI comes back as the result intent's action.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent(cropped.toString()));
    }

    /** What the backend answers the signed-in user for this path, as another of their devices would ask. */
    public static String server(String method, String path) throws Exception {
        Prefs_ prefs = new Prefs_(RuntimeEnvironment.getApplication());
        HttpURLConnection c = (HttpURLConnection) new URL(PrefsExtension.serverUrl(prefs) + "/services" + path
                + "?access_token=" + prefs.accessToken().get()).openConnection();
        c.setRequestMethod(method);
        // An error status makes getInputStream throw, which fails the test.
        return new String(ByteStreams.toByteArray(c.getInputStream()), StandardCharsets.UTF_8);
    }

    /** Whether the Facebook SDK has opened its login screen, as far as it runs here. */
    public static boolean facebookLoginOpened(Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call sees
        // the next one.
        Intent login = shadowOf(activity).getNextStartedActivity();
        return login != null && "com.facebook.LoginActivity".equals(login.getComponent().getClassName());
    }

    /** Whether the activity shows this text, in its views or in a message over them. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Only text on screen counts, so hidden views are skipped. An EditText is a TextView and
        // counts too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition holds, for twenty seconds at most (slower machines). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Twenty seconds, checked after every idle with 20 ms pauses in between.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // The condition was checked after the last idle, so a late success still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}

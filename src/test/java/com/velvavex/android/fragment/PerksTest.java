/*
 * Robolectric tests of the perks screens and of posting to Twitter. Each test is signed in by the
 * @Before method. The tests open in-store perks near a simulated location, online perks, saved and
 * redeemed perks, and the redeem and share flow. Helpers keep the repeated steps in one place:
 * deviceAt feeds a GPS fix to the location service, waitForPerk waits for the perk page's HTML,
 * and redeem walks the confirm, redeem and done steps. tweet fills and sends the post dialog,
 * tweets reads the timeline back with the token the app stored, and turned rebuilds the activity
 * from its saved state as a screen rotation would.
 */
package com.velvavex.android.fragment;

import static com.velvavex.android.AppHost.tapRow;
import static com.velvavex.android.AppHost.waitFor;
import static com.velvavex.android.AppHost.waitForRows;
import static com.velvavex.android.AppHost.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.velvavex.android.AppHost;
import com.velvavex.android.R;
import com.google.common.io.ByteStreams;
import com.velvavex.android.activity.MainActivity;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.server.model.Perk;
import com.velvavex.android.util.BundleBuilder;
import com.velvavex.android.util.PrefsExtension;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWebView;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.class)
public class PerksTest {

    /**
     * Set by signIn before each test, and replaced by turned when a test rotates the screen.
     */
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        main = AppHost.signedIn("ann@example.com", "secret1");
    }

    /** Sets where the device is, as its location service reports it. */
    private void deviceAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled first, so a request for location on that provider gets the
        // simulated fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The fix is delivered through the shadow of the location manager, so the app receives it
        // as if the device had reported it.
        shadowOf(manager).simulateLocation(location);
    }

    private PerkFragment waitForPerk(final String title) throws Exception {
        final PerkFragment perk = waitForScreen(main, PerkFragment.class);
        waitFor(() -> {
            // The perk page is HTML loaded into the WebView with a base URL; the call returns null
            // until a page has been loaded.
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) perk.getView().findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
            // A perk is recognised by its title in an h1 element, for example "<h1>Free
            // shipping</h1>".
            return page != null && page.data.contains("<h1>" + title + "</h1>");
        });
        return perk;
    }

    @Test
    public void inStorePerksOfNearbyPlacesOpenFromTheDrawerList() throws Exception {
        // At these coordinates the test expects exactly one place with in-store perks.
        deviceAt(39.79, -89.65);
        main.findViewById(R.id.perks_instore).performClick();
        PerksFragment perks = waitForScreen(main, PerksFragment.class);
        final ListView places = (ListView) perks.getView().findViewById(R.id.perks_list);
        waitFor(() -> places.getAdapter() != null && AppHost.items(places) == 1);
        // With places nearby, the "coming to your city" block stays hidden.
        assertEquals(View.GONE, perks.getView().findViewById(R.id.perks_coming_to_your_city).getVisibility());
        tapRow(places, 0);
        PlacePerksFragment place = waitForScreen(main, PlacePerksFragment.class);
        tapRow(waitForRows(place.getListView(), 1), 0);
        PerkFragment perk = waitForPerk("20% off lipstick");
        waitFor(() -> perk.getView().findViewById(R.id.redeem).getVisibility() == View.VISIBLE);
        // An in-store perk can be redeemed, so it hides the store-site button.
        assertEquals(View.GONE, perk.getView().findViewById(R.id.go_to_site).getVisibility());
    }

    @Test
    public void noPlacesNearbyOffersTheComingToYourCityEmail() throws Exception {
        // At these coordinates no place is listed, so the "coming to your city" offer must show.
        deviceAt(48.85, 2.35);
        main.findViewById(R.id.perks_instore).performClick();
        final View perks = waitForScreen(main, PerksFragment.class).getView();
        // The places list is wrapped in a HeaderViewListAdapter, so the load is taken as finished
        // once the wrapped adapter is set, even with zero places.
        waitFor(() -> ((HeaderViewListAdapter) ((ListView) perks.findViewById(R.id.perks_list)).getAdapter()).getWrappedAdapter() != null);
        assertEquals(View.VISIBLE, perks.findViewById(R.id.perks_coming_to_your_city).getVisibility());
        perks.findViewById(R.id.submit_city).performClick();
        // Submitting the city opens a chooser, so the mail intent is read from its EXTRA_INTENT
        // and its recipient from the mailto data.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@contact.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void onlinePerkGroupedByOwnerGoesToTheStoreSite() throws Exception {
        main.findViewById(R.id.perks_online).performClick();
        OnlinePerksFragment online = waitForScreen(main, OnlinePerksFragment.class);
        // The online perks screen uses the platform's standard list id rather than a custom list
        // id.
        final ListView list = (ListView) online.getView().findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
        tapRow(list, 0);
        PerkFragment perk = waitForPerk("Free shipping");
        assertEquals(View.VISIBLE, perk.getView().findViewById(R.id.go_to_site).getVisibility());
        perk.getView().findViewById(R.id.go_to_site).performClick();
        BrowserFragment browser = waitForScreen(main, BrowserFragment.class);
        // Go to site opens the browser screen, which must load the perk owner's store URL.
        waitFor(() -> "http://shop.example/glowco".equals(shadowOf((WebView) browser.getView().findViewById(R.id.webview)).getLastLoadedUrl()));
        // the perks of preferred owners only
        AppHost.open(main, OnlinePerksFragment.viaTopLevelNavigationEvent(new int[] {4}));
        // Opened with owner id 4 only, the list must still show at least one perk.
        final ListView preferred = (ListView) waitForScreen(main, OnlinePerksFragment.class).getView().findViewById(android.R.id.list);
        waitFor(() -> preferred.getAdapter() != null && AppHost.items(preferred) >= 1);
    }

    @Test
    public void savedAndRedeemedPerksShowInMyPerks() throws Exception {
        // Perk 801 is opened with a store URL and can be saved; perk 800, opened with no URL, is
        // the in-store perk used for redeeming.
        AppHost.open(main, PerkFragment.viaTopLevelNavigation(801, "http://shop.example/glowco"));
        waitForPerk("Free shipping").getView().findViewById(R.id.save).performClick();
        // The save button is re-enabled when its request has been answered, so waiting on it means
        // the perk is saved before the next step.
        waitFor(() -> main.findViewById(R.id.save).isEnabled());
        // After this, the profile holds one saved perk and one redeemed perk.
        redeem(800);
        main.findViewById(R.id.people_profile).performClick();
        // the profile has loaded before it is left (its response reaching the left screen's views fails)
        final View profile = waitForScreen(main, ProfileFragment.class).getView();
        waitFor(() -> "Ann Lee".equals(((TextView) profile.findViewById(R.id.name)).getText().toString()));
        profile.findViewById(R.id.perks).performClick();
        PerkListLandingFragment landing = waitForScreen(main, PerkListLandingFragment.class);
        // The tab screen's child fragment list may be null before any tabs are made, so it is
        // null-checked before its size is read.
        waitFor(() -> landing.getChildFragmentManager().getFragments() != null && landing.getChildFragmentManager().getFragments().size() == 2);
        List<android.support.v4.app.Fragment> tabs = landing.getChildFragmentManager().getFragments();
        for (android.support.v4.app.Fragment tab : tabs) {
            final PerkListFragment list = (PerkListFragment) tab;
            waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 1);
            // Each tab is told its list type through the type argument.
            String type = list.getArguments().getString("type");
            // The redeemed tab must hold the in-store perk, and the other tab the saved online
            // perk.
            assertEquals("redeemed".equals(type) ? "20% off lipstick" : "Free shipping", ((Perk) list.getListAdapter().getItem(0)).title);
        }
    }

    /** Redeems an in-store perk: confirm, the redeem page, done; then the share page. */
    private PerkShareFragment redeem(long perkId) throws Exception {
        // A null URL opens the perk as an in-store perk.
        AppHost.open(main, PerkFragment.viaTopLevelNavigation(perkId, null));
        final PerkFragment perk = waitForPerk("20% off lipstick");
        perk.getView().findViewById(R.id.redeem).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final RedeemPerkFragment redeem = waitForScreen(main, RedeemPerkFragment.class);
        // Done is pressed only after the redeem page has loaded, so the redeem step has reached
        // the screen first.
        waitFor(() -> shadowOf((WebView) redeem.getView().findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
        redeem.getView().findViewById(R.id.done).performClick();
        return waitForScreen(main, PerkShareFragment.class);
    }

    @Test
    public void redeemedPerkIsSharedByEmailOrDeclinedAndCannotBeRedeemedTwice() throws Exception {
        PerkShareFragment share = redeem(800);
        WebView page = (WebView) share.getView().findViewById(R.id.webview);
        // The share page is ready once its HTML contains the no-thanks link.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("primp://no_thanks"));
        // The link is handed straight to the page's WebViewClient as if it had been tapped; true
        // means the app handled it instead of loading it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "primp://share/email?from=perk&id=800"));
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The email share must use the perk's subject line.
        assertEquals("Get Pretty with This Perk!", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "primp://no_thanks"));
        // No-thanks leaves the share screen, whatever screen follows.
        waitFor(() -> !(AppHost.screen(main) instanceof PerkShareFragment));

        // Redeeming perk 800 a second time gets as far as the redeem screen.
        AppHost.open(main, PerkFragment.viaTopLevelNavigation(800, null));
        waitForPerk("20% off lipstick").getView().findViewById(R.id.redeem).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForScreen(main, RedeemPerkFragment.class);
        // At that point the app must show the already-redeemed message in a dialog that is still
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "You have already redeemed this perk.".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
    }

    /** Types the tweet into the app's post dialog and sends it. */
    private static void tweet(String text) throws Exception {
        // The post dialog can appear after a request, so the helper waits until it is an
        // AlertDialog and showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog post = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(post).getView()).setText(text);
        post.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The tweets of the account whose token the app keeps, as twitter4j reads them. */
    private List<String> tweets() throws Exception {
        Prefs_ prefs = new Prefs_(main);
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        // The token and secret are read from the app's preferences, so this only works after the
        // app has authorized and stored them.
        twitter.setOAuthAccessToken(new AccessToken(prefs.twitterAccessToken().get(), prefs.twitterAccessTokenSecret().get()));
        List<String> texts = new ArrayList<String>();
        // The timeline's statuses are reduced to their texts, so tests compare plain strings.
        for (Status status : twitter.getUserTimeline()) texts.add(status.getText());
        return texts;
    }

    @Test
    public void tweetsFromTheInviteALookAndARedeemedPerkAuthorizeOnceThenReuseTheToken() throws Exception {
        main.findViewById(R.id.people_invite).performClick();
        waitForScreen(main, InviteFragment.class).getView().findViewById(R.id.twitter_button).performClick();
        tweet("Come primp with me");
        // Twitter's authorize page: its link goes back to the app with the verifier
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.webview) != null);
        WebView authorize = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        // The authorize page is fetched again from the address the WebView loaded, and its HTML is
        // searched for the twitter-callback link.
        Matcher link = Pattern.compile("href=\"(twitter-callback:[^\"]+)\"").matcher(new String(
                ByteStreams.toByteArray(new URL(shadowOf(authorize).getLastLoadedUrl()).openStream()), StandardCharsets.UTF_8));
        assertTrue(link.find());
        // The link is HTML-escaped in the page, so each "&amp;" is turned back into "&" before the
        // link is passed to the app's WebViewClient as a tap.
        assertTrue(shadowOf(authorize).getWebViewClient().shouldOverrideUrlLoading(authorize, link.group(1).replace("&amp;", "&")));
        final Prefs_ prefs = new Prefs_(main);
        // Authorization has finished once the token secret is stored and the first tweet shows on
        // the timeline.
        waitFor(() -> prefs.twitterAccessTokenSecret().exists() && tweets().contains("Come primp with me"));
        // the kept token serves the next posts, with no authorize page
        AppHost.open(main, new TopLevelNavigationEvent(LookDetailFragment.class, new BundleBuilder().putLong("lookId", 700).build()));
        final View look = waitForScreen(main, LookDetailFragment.class).getView();
        // The look's title shows only after the look has loaded, and the Twitter menu item is used
        // after that.
        waitFor(() -> "Evening red".equals(((TextView) look.findViewById(R.id.title)).getText().toString()));
        assertTrue(shadowOf(main).clickMenuItem(R.id.share_look_to_twitter));
        tweet("Love this look");
        // A look tweet gets the look's image address appended after a space, built from the server
        // URL kept in preferences.
        waitFor(() -> tweets().contains("Love this look " + PrefsExtension.serverUrl(prefs) + "/services/images/product.png"));
        WebView share = (WebView) redeem(800).getView().findViewById(R.id.webview);
        // The share page's twitter link posts with the kept token, with no authorize page.
        assertTrue(shadowOf(share).getWebViewClient().shouldOverrideUrlLoading(share, "primp://share/twitter?from=perk&id=800"));
        tweet("Got a perk");
        waitFor(() -> tweets().contains("Got a perk"));
        // Exactly three tweets are expected: the invite, the look and the perk.
        assertEquals(3, tweets().size());
        // with no network the kept token stays, and the tweet's own failure is told
        main.findViewById(R.id.people_invite).performClick();
        waitForScreen(main, InviteFragment.class).getView().findViewById(R.id.twitter_button).performClick();
        // Stopping the Twitter test server takes the network away; finally restarts it on the same
        // port so later tests can reach it again.
        AppHost.twitter.stop();
        try {
            tweet("Offline");
            waitFor(() -> AppHost.shows(main, "Problem sending tweet"));
            // A failed post must leave the stored token in place.
            assertTrue(prefs.twitterAccessTokenSecret().exists());
        } finally {
            AppHost.twitter.start(AppHost.twitterPort);
        }
    }

    /** Turns the screen: the main activity saves its state and ends, and a new one is made from that state. */
    private static MainActivity turned(MainActivity main) {
        // The lifecycle calls go through the instrumentation in the order a rotation uses: pause,
        // save state, stop, destroy.
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        Bundle state = new Bundle();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnSaveInstanceState(main, state);
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnDestroy(main);
        // The new activity is built and set up from the saved bundle, so its fragments and dialogs
        // are restored from that state.
        return Robolectric.buildActivity(MainActivity.class).setup(state).get();
    }

    @Test
    public void theScreenTurnsWhileTheTweetDialogOrTwitterLoginShows() throws Exception {
        main.findViewById(R.id.people_invite).performClick();
        waitForScreen(main, InviteFragment.class).getView().findViewById(R.id.twitter_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The first rotation happens while the tweet dialog shows, and the dialog must still
        // accept text and send afterwards.
        main = turned(main);
        tweet("Come primp with me");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.webview) != null);
        // The second rotation happens while the authorize page shows, and the invite screen must
        // come back.
        main = turned(main);
        waitForScreen(main, InviteFragment.class);
    }
}

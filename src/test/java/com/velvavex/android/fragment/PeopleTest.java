/*
 * Robolectric tests that drive the people screens through their views and check the results on
 * both the screen and the server. The screens covered are first-run suggestions, finding and
 * following people, followers lists, profiles, invites, settings and an opened push notification.
 * Each test signs in through AppHost and keeps the resulting MainActivity in the shared `main`
 * field. It clicks views, then uses waitForScreen or waitFor until the expected fragment or view
 * state appears. Where a request should have changed data, it reads the server's state back
 * through server(...).
 */
package com.velvavex.android.fragment;

import static com.velvavex.android.AppHost.items;
import static com.velvavex.android.AppHost.open;
import static com.velvavex.android.AppHost.server;
import static com.velvavex.android.AppHost.tapRow;
import static com.velvavex.android.AppHost.waitFor;
import static com.velvavex.android.AppHost.waitForRows;
import static com.velvavex.android.AppHost.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.google.gson.Gson;
import com.velvavex.android.AppHost;
import com.velvavex.android.R;
import com.velvavex.android.activity.MainActivity;
import com.velvavex.android.activity.SlideshowActivity;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.server.dto.AnyPeopleResponse;
import com.velvavex.android.server.model.User;
import com.velvavex.android.urbanairship.IntentReceiver;
import com.velvavex.android.util.DeviceUuidFactory;
import com.velvavex.android.view.ProfileCardView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.class)
public class PeopleTest {

    /**
     * The activity every step of a test works on; each test sets it before anything else touches
     * it.
     */
    private MainActivity main;

    private static Button followButton(ListView list, int item) {
        // Maps an item index to a list position by skipping header rows, so with one header, item
        // 0 is position 1.
        int position = item + list.getHeaderViewsCount();
        // Asks the adapter to build a fresh row with no view to reuse, so the button text reflects
        // the adapter's current data rather than a possibly stale on-screen row.
        return (Button) list.getAdapter().getView(position, null, list).findViewById(R.id.follow_button);
    }

    private static String count(View profile, int card) {
        // Reads the text of the card's child at index 2, which the tests compare with follower and
        // following counts such as "1" and "0".
        return ((TextView) ((ProfileCardView) profile.findViewById(card)).getChildAt(2)).getText().toString();
    }

    /** The first main screen of a new user: the suggested people, once they are listed. */
    private View firstRun() throws Exception {
        AppHost.signedIn("ann@example.com", "secret1");
        // Clearing this flag before the activity starts sends the main screen to the
        // suggested-people list; the first-run tests then check that finishing the list sets the
        // flag back to true.
        new Prefs_(RuntimeEnvironment.getApplication()).hasShownFollowMakeupMavens().put(false);
        // A new activity is built after the flag is set, so it reads the flag while starting up.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View suggested = waitForScreen(main, NewUserFindPeopleListFragment.class).getView();
        // The Follow All button is only used once it is enabled, which the javadoc ties to the
        // suggestions being listed.
        waitFor(() -> suggested.findViewById(R.id.follow_all).isEnabled());
        return suggested;
    }

    @Test
    public void firstRunDoneShowsLooksFollowingNobody() throws Exception {
        firstRun().findViewById(R.id.done).performClick();
        waitForScreen(main, LookLandingFragment.class);
        assertTrue(new Prefs_(main).hasShownFollowMakeupMavens().get());
        // Done must skip following, so the suggested person stays off the signed-in user's
        // following list.
        assertTrue(!server("GET", "/1/following.json").contains("Mia Power"));
    }

    @Test
    public void firstRunFollowsAllSuggestedPeopleThenShowsLooks() throws Exception {
        firstRun().findViewById(R.id.follow_all).performClick();
        waitForScreen(main, LookLandingFragment.class);
        // Following happens through a request that may finish after the landing screen shows, so
        // the server is checked repeatedly rather than once.
        waitFor(() -> server("GET", "/1/following.json").contains("Mia Power"));
        assertTrue(new Prefs_(main).hasShownFollowMakeupMavens().get());
    }

    @Test
    public void findPeopleFollowsAndUnfollowsFromTheRows() throws Exception {
        main = AppHost.signedIn("ann@example.com", "secret1");
        main.findViewById(R.id.people_find).performClick();
        FindPeopleFragment find = waitForScreen(main, FindPeopleFragment.class);
        // Row 2 of the find screen must open Facebook login, while row 1 opens the list of people
        // to follow.
        tapRow(find.getListView(), 2);
        waitFor(() -> AppHost.facebookLoginOpened(main));
        tapRow(find.getListView(), 1);
        FindPeopleListFragment mavens = waitForScreen(main, FindPeopleListFragment.class);
        final ListView list = waitForRows(mavens.getListView(), 1);
        followButton(list, 0).performClick();
        // The label flips only after the follow request is answered, so the test waits for it
        // before asking the server.
        waitFor(() -> "Unfollow".equals(followButton(list, 0).getText().toString()));
        assertTrue(server("GET", "/1/following.json").contains("Zoe Maven"));
        followButton(list, 0).performClick();
        waitFor(() -> "Follow".equals(followButton(list, 0).getText().toString()));
        // The second tap on the same row undoes the follow, and the server must no longer list the
        // person.
        assertTrue(!server("GET", "/1/following.json").contains("Zoe Maven"));
    }

    @Test
    public void followingSomeoneAlreadyFollowedCountsAsDone() throws Exception {
        main = AppHost.signedIn("ann@example.com", "secret1");
        main.findViewById(R.id.people_find).performClick();
        tapRow(waitForScreen(main, FindPeopleFragment.class).getListView(), 5);
        FindPeopleListFragment search = waitForScreen(main, FindPeopleListFragment.class);
        EditText box = (EditText) search.getView().findViewById(R.id.search_box);
        // The search bar is visible only on this list, which the find screen opened from row 5.
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.search_bar).getVisibility());
        box.setText("zoe");
        // Sending the search action from the keyboard is what starts the query; setting the text
        // alone does not.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = waitForRows(search.getListView(), 1);
        // This request makes the signed-in user follow user 3 before the tap, so the app's own
        // follow finds the person already followed and must still show Unfollow.
        server("GET", "/1/following/3/add.json");
        followButton(list, 0).performClick();
        waitFor(() -> "Unfollow".equals(followButton(list, 0).getText().toString()));
    }

    @Test
    public void ownFollowersAndFollowingOpenProfiles() throws Exception {
        main = AppHost.signedIn("zoe@example.com", "secret3");
        main.findViewById(R.id.people_followers).performClick();
        FollowersFollowingFragment tabs = waitForScreen(main, FollowersFollowingFragment.class);
        // The tab screen creates its two child fragments after it appears, so the test waits for
        // both before reading them by index.
        waitFor(() -> tabs.getChildFragmentManager().getFragments().size() == 2);
        // Index 0 is taken as the followers tab and index 1 as the following tab, as the
        // assertions below rely on.
        FollowableUserListFragment followers = (FollowableUserListFragment) tabs.getChildFragmentManager().getFragments().get(0);
        FollowableUserListFragment following = (FollowableUserListFragment) tabs.getChildFragmentManager().getFragments().get(1);
        ListView list = waitForRows(followers.getListView(), 1);
        // Waiting for an adapter first means a count of 0 shows a loaded empty list, not a list
        // that has not loaded yet.
        waitFor(() -> following.getListView().getAdapter() != null);
        assertEquals(0, items(following.getListView()));
        // Tapping the only follower opens that user's profile, which is recognised by the name it
        // loads.
        tapRow(list, 0);
        ProfileFragment mia = waitForScreen(main, ProfileFragment.class);
        waitFor(() -> "Mia Power".equals(((TextView) mia.getView().findViewById(R.id.name)).getText().toString()));
        // the screen's own navigation event opens it too
        open(main, FollowersFollowingFragment.viaTopLevelNavigation());
        // The navigation event must lead to the same screen type that the drawer button opened.
        waitForScreen(main, FollowersFollowingFragment.class);
    }

    @Test
    public void anotherUsersProfileFollowsAndListsFollowers() throws Exception {
        main = AppHost.signedIn("ann@example.com", "secret1");
        // Opens the profile of user 3, who is not the signed-in user, so the header button offers
        // Follow instead of a picture change.
        open(main, ProfileFragment.viaTopLevelNavigation(3));
        final ProfileFragment zoe = waitForScreen(main, ProfileFragment.class);
        final Button header = (Button) zoe.getView().findViewById(R.id.header_button);
        // Both the button label and the follower count come from the loaded profile, so the test
        // waits for both before checking the counts.
        waitFor(() -> "Follow".equals(header.getText().toString()) && "1".equals(count(zoe.getView(), R.id.followers)));
        assertEquals("0", count(zoe.getView(), R.id.following));
        header.performClick();
        waitFor(() -> "Unfollow".equals(header.getText().toString()));
        zoe.getView().findViewById(R.id.followers).performClick();
        FollowableUserListFragment followers = waitForScreen(main, FollowableUserListFragment.class);
        // After following, the followers list has 2 items: the one follower from before plus the
        // signed-in user.
        assertEquals(2, items(waitForRows(followers.getListView(), 1)));
    }

    @Test
    public void plainUserListOpensTheTappedUsersProfile() throws Exception {
        main = AppHost.signedIn("ann@example.com", "secret1");
        // The people list comes straight from the server's JSON, parsed with the app's response
        // type, so the fragment is given the same users the server holds.
        List<User> mavens = new Gson().fromJson(server("GET", "/people/mavens"), AnyPeopleResponse.class).people;
        open(main, UserListFragment.viaTopLevelNavigation(mavens));
        tapRow(waitForRows(waitForScreen(main, UserListFragment.class).getListView(), 1), 0);
        final View zoe = waitForScreen(main, ProfileFragment.class).getView();
        waitFor(() -> "Zoe Maven".equals(((TextView) zoe.findViewById(R.id.name)).getText().toString()));
        // a followable list of the same people keeps them, with nothing loaded over them
        open(main, FollowableUserListFragment.viaTopLevelNavigation(new ArrayList<User>(mavens), false));
        ListView group = waitForRows(waitForScreen(main, FollowableUserListFragment.class).getListView(), 1);
        // The list is given a second of wall-clock time to settle, so any later load that replaced
        // the rows would already have landed before they are counted.
        final long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        // The row count must still equal the number of users passed in.
        assertEquals(mavens.size(), items(group));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownProfileChangesPicture() throws Exception {
        main = AppHost.signedIn("ann@example.com", "secret1");
        main.findViewById(R.id.people_profile).performClick();
        ProfileFragment own = waitForScreen(main, ProfileFragment.class);
        final Button header = (Button) own.getView().findViewById(R.id.header_button);
        // On the user's own profile the header button reads Change Pic; the test waits for that
        // label before tapping.
        waitFor(() -> "Change Pic".equals(header.getText().toString()));
        header.performClick();
        AppHost.pickAndCropPhoto(main);
        // The server's record of user 1 must now point at an uploaded image path.
        waitFor(() -> server("GET", "/1.json").contains("/images/photo"));
    }

    @Test
    public void inviteByFacebookEmailAndShare() throws Exception {
        main = AppHost.signedIn("ann@example.com", "secret1");
        main.findViewById(R.id.people_invite).performClick();
        InviteFragment invite = waitForScreen(main, InviteFragment.class);
        invite.getView().findViewById(R.id.facebook_button).performClick();
        // The Facebook button first shows a confirmation dialog; its positive button continues to
        // the Facebook login.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> AppHost.facebookLoginOpened(main));
        invite.getView().findViewById(R.id.email_button).performClick();
        // The email button starts a chooser, so the mail intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        invite.getView().findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent must carry some text to send.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
    }

    @Test
    public void settingsRowsOpenHelpFeedbackRateAndPrivacy() throws Exception {
        main = AppHost.signedIn("ann@example.com", "secret1");
        main.findViewById(R.id.settings).performClick();
        // Waits for the settings list to show its 4 rows before tapping them.
        ListView rows = waitForRows(waitForScreen(main, SettingsFragment.class).getListView(), 4);
        tapRow(rows, 0);
        // Each tap records one started activity, and reading it removes it from the queue, so each
        // check must come right after its own tap.
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(SlideshowActivity.class.getName(), help.getComponent().getClassName());
        // The help slideshow is told it was opened from settings through this extra.
        assertTrue(help.getBooleanExtra("fromSettings", false));
        tapRow(rows, 1);
        Intent feedback = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", feedback.getData().getScheme());
        tapRow(rows, 2);
        // Rate opens a market: link, and privacy opens a page whose address ends with the privacy
        // path.
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());
        tapRow(rows, 3);
        assertTrue(shadowOf(main).getNextStartedActivity().getData().toString().endsWith("/privacy-policy"));
    }

    @Test
    public void openedPushNotificationOpensItsLinkAndTheDeviceIsRegistered() throws Exception {
        main = AppHost.signedIn("ann@example.com", "secret1");
        final Prefs_ prefs = new Prefs_(main);
        final String uuid = new DeviceUuidFactory(main).getDeviceUuidString();
        // Registering the device happens after sign-in, so the test waits until the stored device
        // id equals this device's UUID.
        waitFor(() -> uuid.equals(prefs.reportedDeviceId().get()));
        // The receiver is called directly with an opened-notification intent whose url extra is
        // the link to follow.
        new IntentReceiver().onReceive(main, new Intent("com.urbanairship.push.NOTIFICATION_OPENED").putExtra("url", "primp://look/700"));
        // The started activity is read from the application's record of started activities.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The notification's link must reach MainActivity unchanged as its deepLinkUrl extra.
        assertEquals("primp://look/700", opened.getStringExtra("deepLinkUrl"));
    }
}

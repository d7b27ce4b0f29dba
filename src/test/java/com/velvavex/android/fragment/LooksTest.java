/*
 * Robolectric tests of the look, feed, comment, profile and deep-link screens inside MainActivity,
 * each starting from an activity that AppHost.signedIn has signed in as one user. Screens are
 * reached by clicks, menu items, TopLevelNavigationEvent posts or links followed inside web views,
 * and every step polls with waitFor or waitForScreen because backend replies arrive
 * asynchronously. Web page screens are judged by the URL their WebView last loaded, and their
 * links are exercised by calling the view's WebViewClient directly. Several tests change backend
 * data (likes, looks, tags, comments) and then read it back through the screens or AppHost.server.
 */
package com.velvavex.android.fragment;

import static com.velvavex.android.AppHost.waitFor;
import static com.velvavex.android.AppHost.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvavex.android.AppHost;
import com.velvavex.android.R;
import com.velvavex.android.activity.MainActivity;
import com.velvavex.android.server.model.Comment;
import com.velvavex.android.view.LookTagView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.class)
public class LooksTest {

    /**
     * A fresh signed-in MainActivity for each test, set in signIn.
     */
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        main = AppHost.signedIn("ann@example.com", "secret1");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The web view of a page screen, once it has loaded its page. */
    private static WebView page(final BaseSherlockWebViewFragment fragment) throws Exception {
        // Polls until the fragment has a view and its WebView has loaded some URL, so the caller
        // can read that URL at once.
        waitFor(() -> fragment.getView() != null && shadowOf((WebView) fragment.getView().findViewById(R.id.webview)).getLastLoadedUrl() != null);
        return (WebView) fragment.getView().findViewById(R.id.webview);
    }

    /** Follows a link of a page as the web view does when it is tapped. */
    private static void follow(WebView page, String url) {
        // A true return means the app handled the link itself and did not let the WebView load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
    }

    /**
     * Sends a down and an up event at the centre of the view, 50 ms apart, for views that react to
     * touches and not to performClick; a 200x100 view is touched at (100, 50).
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /**
     * Opens a look through a navigation event carrying lookId, then waits for the title so the
     * caller gets a loaded screen.
     */
    private View lookDetail(long id, final String title) throws Exception {
        AppHost.open(main, new com.velvavex.android.bus.TopLevelNavigationEvent(LookDetailFragment.class, new com.velvavex.android.util.BundleBuilder().putLong("lookId", id).build()));
        final View look = waitForScreen(main, LookDetailFragment.class).getView();
        waitFor(() -> text(look, R.id.title).equals(title));
        return look;
    }

    @Test
    public void popularAndRecentLookPagesLoadAndTheirLinksOpenTheLook() throws Exception {
        LookLandingFragment landing = waitForScreen(main, LookLandingFragment.class);
        // The landing screen holds exactly two child page fragments: index 0 sorted by favourites
        // count, index 1 by creation time.
        waitFor(() -> landing.getChildFragmentManager().getFragments() != null && landing.getChildFragmentManager().getFragments().size() == 2);
        WebView popular = page((LookWebViewFragment) landing.getChildFragmentManager().getFragments().get(0));
        assertTrue(shadowOf(popular).getLastLoadedUrl().contains("/services/looks?access_token="));
        assertTrue(shadowOf(popular).getLastLoadedUrl().contains("order=favorites_count"));
        WebView recent = page((LookWebViewFragment) landing.getChildFragmentManager().getFragments().get(1));
        assertTrue(shadowOf(recent).getLastLoadedUrl().contains("order=created_at"));
        // A look link inside the page opens the detail screen of look 700.
        follow(popular, "primp://look/700");
        View look = waitForScreen(main, LookDetailFragment.class).getView();
        waitFor(() -> text(look, R.id.title).equals("Evening red") && text(look, R.id.user_name).equals("Zoe Maven"));
    }

    @Test
    public void favouriteAndOwnLooksOpenFromTheProfile() throws Exception {
        main.findViewById(R.id.people_profile).performClick();
        // The looks button on the signed-in user's profile opens the landing screen for that
        // user's looks.
        waitForScreen(main, ProfileFragment.class).getView().findViewById(R.id.looks).performClick();
        LookLandingFragment landing = waitForScreen(main, LookLandingFragment.class);
        waitFor(() -> landing.getChildFragmentManager().getFragments() != null && landing.getChildFragmentManager().getFragments().size() == 2);
        String favourites = shadowOf(page((LookWebViewFragment) landing.getChildFragmentManager().getFragments().get(0))).getLastLoadedUrl();
        // For user 1, the page at index 0 lists liked looks and the page at index 1 lists owned
        // ones.
        assertTrue(favourites.contains("/services/looks/user/1?") && favourites.contains("filter=likes"));
        WebView own = page((LookWebViewFragment) landing.getChildFragmentManager().getFragments().get(1));
        assertTrue(shadowOf(own).getLastLoadedUrl().contains("filter=owns"));
        follow(own, "primp://look/702");
        final View look = waitForScreen(main, LookDetailFragment.class).getView();
        waitFor(() -> text(look, R.id.title).equals("Brunch blush"));
    }

    @Test
    public void likingALookIsCountedAndKeptByTheServer() throws Exception {
        View look = lookDetail(701, "Fresh morning");
        // Look 701 starts with no likes.
        assertEquals("0", text(look, R.id.likes));
        look.findViewById(R.id.like_button).performClick();
        // The count is checked without waiting, so the screen updates it on the click itself.
        assertEquals("1", text(look, R.id.likes));
        // The button is re-enabled once the request ends, so waiting for it means the server has
        // the like before the screen is left.
        waitFor(() -> look.findViewById(R.id.like_button).isEnabled());
        main.onBackPressed();
        View again = lookDetail(701, "Fresh morning");
        // Reopened, the count and the checked button come from the server, showing the like was
        // kept.
        waitFor(() -> text(again, R.id.likes).equals("1") && ((ToggleButton) again.findViewById(R.id.like_button)).isChecked());
        again.findViewById(R.id.like_button).performClick();
        // A second click removes the like and the count drops back to 0 at once.
        assertEquals("0", text(again, R.id.likes));
    }

    @Test
    public void lookDetailOpensItsTaggedProductCreatorAndPerks() throws Exception {
        final View look = lookDetail(700, "Evening red");
        final ViewGroup image = (ViewGroup) look.findViewById(R.id.look_image_view);
        // The image group holds the tag views after its first child; the test waits until the
        // second child is a tag.
        waitFor(() -> image.getChildCount() > 1 && image.getChildAt(1) instanceof LookTagView);
        // Tapping the tag opens the product it marks.
        tap(image.getChildAt(1));
        final ProductFragment product = waitForScreen(main, ProductFragment.class);
        waitFor(() -> text(product.getView(), R.id.product_title).equals("Red Lipstick"));
        main.onBackPressed();
        final View back = waitForScreen(main, LookDetailFragment.class).getView();
        // Back on the detail screen, the perk button shows only once the look's perks have loaded.
        waitFor(() -> back.findViewById(R.id.get_the_perk_button).getVisibility() == View.VISIBLE);
        back.findViewById(R.id.get_the_perk_button).performClick();
        PerkListFragment perks = waitForScreen(main, PerkListFragment.class);
        // Look 700 has exactly one perk.
        waitFor(() -> perks.getListAdapter() != null && perks.getListAdapter().getCount() == 1);
        main.onBackPressed();
        final View creator = waitForScreen(main, LookDetailFragment.class).getView();
        waitFor(() -> text(creator, R.id.user_name).equals("Zoe Maven"));
        // The creator's name is clickable and opens that user's profile.
        creator.findViewById(R.id.user_name).performClick();
        final View zoe = waitForScreen(main, ProfileFragment.class).getView();
        waitFor(() -> text(zoe, R.id.name).equals("Zoe Maven"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createdLookIsUploadedWithItsTagsAndShown() throws Exception {
        LookLandingFragment landing = waitForScreen(main, LookLandingFragment.class);
        // clickMenuItem returns true only if the menu item was found and handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.add_look));
        AppHost.pickAndCropPhoto(main);
        LookEditTagFragment tags = waitForScreen(main, LookEditTagFragment.class);
        final View next = tags.getView().findViewById(R.id.next);
        // Next stays disabled until the new look has at least one product tag.
        assertFalse(next.isEnabled());
        final ViewGroup image = (ViewGroup) tags.getView().findViewById(R.id.look_image_view);
        // The image must be laid out with a width before the tap, or the tap would land at (0, 0).
        waitFor(() -> image.getChildAt(0).getWidth() > 0);
        tap(image.getChildAt(0));
        // Tapping the image shows the tag choices, including search, in the image group.
        waitFor(() -> image.findViewById(R.id.search_button) != null);
        image.findViewById(R.id.search_button).performClick();
        ProductSearchFragment search = waitForScreen(main, ProductSearchFragment.class);
        EditText box = (EditText) search.getView().findViewById(R.id.product_search);
        box.setText("lipstick");
        // Sends the keyboard's search action, as pressing the search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Taps the first row once the result list has rows.
        AppHost.tapRow(AppHost.waitForRows(search.getListView(), 1), 0);
        LookEditTagFragment tagged = waitForScreen(main, LookEditTagFragment.class);
        // Choosing a product returns to the tag screen with the tag in place, which enables next.
        assertTrue(tagged.getView().findViewById(R.id.next).isEnabled());
        tagged.getView().findViewById(R.id.next).performClick();
        LookEditDetailFragment detail = waitForScreen(main, LookEditDetailFragment.class);
        ((EditText) detail.getView().findViewById(R.id.title_edit_text)).setText("Night out");
        ((EditText) detail.getView().findViewById(R.id.description_edit_text)).setText("Bold red");
        detail.getView().findViewById(R.id.submit).performClick();
        final View look = waitForScreen(main, LookDetailFragment.class).getView();
        // The saved look shows its new title and the signed-in user as its maker.
        waitFor(() -> text(look, R.id.title).equals("Night out") && text(look, R.id.user_name).equals("Ann Lee"));
        // the create screens are gone: back from the saved look is the first screen
        main.onBackPressed();
        // Back lands on the very landing instance held before the look was created.
        waitFor(() -> AppHost.screen(main) == landing);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lookIsTaggedWithAProductFromTheBag() throws Exception {
        lookDetail(702, "Brunch blush");
        // Look 702 belongs to the signed-in user, so its menu offers edit.
        assertTrue(shadowOf(main).clickMenuItem(R.id.edit_look));
        final ViewGroup image = (ViewGroup) waitForScreen(main, LookEditTagFragment.class).getView().findViewById(R.id.look_image_view);
        waitFor(() -> image.getChildAt(0).getWidth() > 0);
        // The tap lands at the centre of the image, which the tag position checked below depends
        // on.
        tap(image.getChildAt(0));
        waitFor(() -> image.findViewById(R.id.bag_button) != null);
        image.findViewById(R.id.bag_button).performClick();
        // Opens the first bag on the bag landing screen, which lists one product.
        AppHost.tapRow(AppHost.waitForRows(waitForScreen(main, BagLandingFragment.class).getListView(), 1), 0);
        final BagFragment bag = waitForScreen(main, BagFragment.class);
        waitFor(() -> bag.getListAdapter() != null && bag.getListAdapter().getCount() == 1);
        AppHost.tapRow(bag.getListView(), 0);
        waitForScreen(main, LookEditTagFragment.class).getView().findViewById(R.id.next).performClick();
        waitForScreen(main, LookEditDetailFragment.class).getView().findViewById(R.id.submit).performClick();
        final ViewGroup saved = (ViewGroup) waitForScreen(main, LookDetailFragment.class).getView().findViewById(R.id.look_image_view);
        // After saving, the image group holds the image, the existing tag and the new one, so its
        // third child is a tag.
        waitFor(() -> saved.getChildCount() > 2 && saved.getChildAt(2) instanceof LookTagView);
        // the tag stands where the image was tapped, in percent of its size
        JSONObject tag = new JSONObject(AppHost.server("GET", "/looks/702.json")).getJSONObject("look").getJSONArray("products").getJSONObject(1);
        assertEquals(100, tag.getLong("id"));
        // A tap at the centre of an image 400 px wide is at 200 px, which is 50 percent; 1.0
        // allows for rounding.
        assertEquals(50.0, tag.getDouble("pic_x"), 1.0);
        assertEquals(50.0, tag.getDouble("pic_y"), 1.0);
    }

    @Test
    public void ownLookIsEditedThenDeleted() throws Exception {
        lookDetail(702, "Brunch blush");
        assertTrue(shadowOf(main).clickMenuItem(R.id.edit_look));
        // Editing an existing look goes straight to next, since its tags are already in place.
        waitForScreen(main, LookEditTagFragment.class).getView().findViewById(R.id.next).performClick();
        LookEditDetailFragment detail = waitForScreen(main, LookEditDetailFragment.class);
        EditText title = (EditText) detail.getView().findViewById(R.id.title_edit_text);
        // The edit form is filled from the look's saved title.
        assertEquals("Brunch blush", title.getText().toString());
        title.setText("Brunch peach");
        detail.getView().findViewById(R.id.submit).performClick();
        final View look = waitForScreen(main, LookDetailFragment.class).getView();
        waitFor(() -> text(look, R.id.title).equals("Brunch peach"));
        assertTrue(shadowOf(main).clickMenuItem(R.id.delete_look));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the delete is confirmed, the look's detail screen is no longer shown.
        waitFor(() -> !(AppHost.screen(main) instanceof LookDetailFragment));
    }

    @Test
    public void othersLookCanBeSharedByEmailAndFacebookAndReported() throws Exception {
        lookDetail(700, "Evening red");
        assertTrue(shadowOf(main).clickMenuItem(R.id.share_look_to_email));
        // The started activity is a chooser, and the mail intent is carried inside it as
        // EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Check out this look!", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Reporting is only checked as a handled menu item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.report_look));
        // Facebook as far as its SDK runs here: the post dialog, then its login screen
        assertTrue(shadowOf(main).clickMenuItem(R.id.share_look_to_facebook));
        // Waits for the Facebook post dialog, identified by its positive button reading "Post".
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().equals("Post"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the post leads to the Facebook login, since no Facebook session exists.
        waitFor(() -> AppHost.facebookLoginOpened(main));
    }

    @Test
    public void featuredFeedLinksOpenTheBrowserAndTheComments() throws Exception {
        main.findViewById(R.id.popular_featured).performClick();
        PopularFeedFragment feed = waitForScreen(main, PopularFeedFragment.class);
        WebView page = page(feed);
        // The featured feed URL carries the access token.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/services/feed/featured_items/?access_token="));
        // The url parameter is percent-encoded in the link and reaches the browser screen decoded,
        // as the next assertion checks.
        follow(page, "primp://browser?url=http%3A%2F%2Fmagazine.example%2Fred");
        BrowserFragment browser = waitForScreen(main, BrowserFragment.class);
        assertEquals("http://magazine.example/red", shadowOf(page(browser)).getLastLoadedUrl());
        main.onBackPressed();
        // Back on the feed, the page is fetched again from the current screen and its comments
        // link for item 1000 is followed.
        follow(page(waitForScreen(main, PopularFeedFragment.class)), "primp://feed_item/1000/comments");
        FeedCommentListFragment comments = waitForScreen(main, FeedCommentListFragment.class);
        // Feed item 1000 has exactly one comment.
        waitFor(() -> comments.getListAdapter() != null && comments.getListAdapter().getCount() == 1);
    }

    @Test
    public void postedCommentShowsAfterPostingAndCanBeDeleted() throws Exception {
        // Feed item 1001 starts with no comments.
        AppHost.open(main, new com.velvavex.android.bus.TopLevelNavigationEvent(FeedCommentListFragment.class, new com.velvavex.android.util.BundleBuilder().putLong("feedItemId", 1001).build()));
        final FeedCommentListFragment comments = waitForScreen(main, FeedCommentListFragment.class);
        waitFor(() -> comments.getListAdapter() != null);
        assertEquals(0, comments.getListAdapter().getCount());
        ((EditText) comments.getView().findViewById(R.id.comment)).setText("So pretty");
        comments.getView().findViewById(R.id.submit).performClick();
        // The posted comment appears only once the list reloads after the reply.
        waitFor(() -> comments.getListAdapter().getCount() == 1);
        assertEquals("So pretty", ((Comment) comments.getListAdapter().getItem(0)).text);
        ListView list = comments.getListView();
        // Checks the first row after any header rows, which starts the list's choice action mode;
        // that mode is then read from the private field mChoiceActionMode.
        list.setItemChecked(list.getHeaderViewsCount(), true);
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        // The contextual bar's listener is called directly with the delete item, as tapping it
        // would.
        comments.cabListener.onActionItemClicked(mode, mode.getMenu().findItem(R.id.delete));
        waitFor(() -> comments.getListAdapter().getCount() == 0);
    }

    @Test
    public void peopleFeedLoadsTheFeedOfFollowedPeople() throws Exception {
        // The people feed opens with no arguments.
        AppHost.open(main, new com.velvavex.android.bus.TopLevelNavigationEvent(PeopleFeedFragment.class, null));
        assertTrue(shadowOf(page(waitForScreen(main, PeopleFeedFragment.class))).getLastLoadedUrl().contains("/services/feed/?access_token="));
    }

    @Test
    public void deepLinkOpensItsScreenAtStartAndWhenTheAppIsRunning() throws Exception {
        // A second MainActivity is built with a deep link in its starting intent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(main, MainActivity.class).putExtra("deepLinkUrl", "primp://product/101")).setup();
        MainActivity linked = controller.get();
        // The product link opens the product screen on start.
        waitFor(() -> AppHost.screen(linked) instanceof ProductFragment);
        // newIntent delivers a second link to the running activity, which opens the linked
        // profile.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("deepLinkUrl", "primp://profile/2"));
        // the profile has loaded before the test ends (a response left in flight reaches the next test)
        final View mia = waitForScreen(linked, ProfileFragment.class).getView();
        waitFor(() -> text(mia, R.id.name).equals("Mia Power"));
    }

    @Test
    public void refreshFromTheActionBarReloadsTheLookPages() throws Exception {
        LookLandingFragment landing = waitForScreen(main, LookLandingFragment.class);
        waitFor(() -> landing.getChildFragmentManager().getFragments() != null && landing.getChildFragmentManager().getFragments().size() == 2);
        WebView popular = page((LookWebViewFragment) landing.getChildFragmentManager().getFragments().get(0));
        // No reload has happened before refresh is pressed.
        assertEquals(0, shadowOf(popular).getReloadInvocations());
        assertTrue(shadowOf(main).clickMenuItem(R.id.refresh));
        // The refresh menu item reloads the popular page exactly once.
        waitFor(() -> shadowOf(popular).getReloadInvocations() == 1);
    }
}

/*
 * Tests that the router turns app-local URLs either into screen-opening events on an Otto bus or
 * into calls on a target object. The test subscribes itself to the bus, so onOpen records every
 * event the router posts. Each test gets a fresh bus, router and MainActivity from setUp. The open
 * helper clears the recorded events, asks the router to handle a URL, and checks that the router's
 * true or false answer agrees with whether exactly one event arrived. When the router is given an
 * activity other than MainActivity, it starts an activity carrying the URL instead of posting to
 * the bus.
 */
package com.velvavex.android.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.velvavex.android.AppHost;
import com.velvavex.android.activity.MainActivity;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.fragment.BrowserFragment;
import com.velvavex.android.fragment.FeedCommentListFragment;
import com.velvavex.android.fragment.LookDetailFragment;
import com.velvavex.android.fragment.PerkFragment;
import com.velvavex.android.fragment.ProductFragment;
import com.velvavex.android.fragment.ProfileFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.class)
public class LocalUrlRouterTest {

    /**
     * Filled by onOpen and emptied at the start of each open call, so it only ever holds the
     * events from the latest URL.
     */
    private final List<TopLevelNavigationEvent> opened = new ArrayList<TopLevelNavigationEvent>();
    /**
     * Lines written by the target's callbacks, kept in call order so a test can check both which
     * calls happened and their sequence.
     */
    private final List<String> told = new ArrayList<String>();
    private LocalUrlRouter router;
    private MainActivity main;

    @Before
    public void setUp() {
        // ThreadEnforcer.ANY makes Otto skip its thread check, so the test thread can post. The
        // bus is registered before the router exists, so no event the router posts is missed.
        Bus bus = new Bus(ThreadEnforcer.ANY);
        bus.register(this);
        router = new LocalUrlRouter(bus);
        // Built with new rather than through Robolectric, so it goes through no lifecycle. The
        // tests only pass it as the activity argument.
        main = new MainActivity();
    }

    @Subscribe
    public void onOpen(TopLevelNavigationEvent event) {
        opened.add(event);
    }

    private TopLevelNavigationEvent open(String url) {
        opened.clear();
        boolean handled = router.startActivityForUrl(url, main);
        assertEquals(handled, opened.size() == 1);
        return handled ? opened.get(0) : null;
    }

    /**
     * Each callback records its kind plus the from and id values. The URL
     * "share/email?from=perk&id=800" is expected to become "email perk 800".
     */
    private final LocalUrlRouterTarget target = new LocalUrlRouterTarget() {
        public void onTwitterPost(String from, long id) { told.add("twitter " + from + " " + id); }
        public void onFacebookPost(String from, long id) { told.add("facebook " + from + " " + id); }
        public void onEmailPost(String from, long id) { told.add("email " + from + " " + id); }
        public void onOpeningBrowserFragment() { told.add("browser"); }
        public void onNoThanks() { told.add("no thanks"); }
    };

    @Test
    public void eachLocalUrlOpensItsScreenWithItsArguments() {
        // The numeric path segment arrives as a long argument named lookId.
        TopLevelNavigationEvent look = open("primp://look/700");
        assertEquals(LookDetailFragment.class, look.getFragmentClass());
        assertEquals(700, look.getFragmentArguments().getLong("lookId"));
        // The product id is expected back as the same string, so its leading zero shows that it is
        // not parsed as a number.
        TopLevelNavigationEvent product = open("primp://product/012345");
        assertEquals(ProductFragment.class, product.getFragmentClass());
        assertEquals("012345", product.getFragmentArguments().getString("id"));
        assertEquals(ProfileFragment.class, open("primp://profile/2").getFragmentClass());
        TopLevelNavigationEvent comments = open("primp://feed_item/1000/comments");
        assertEquals(FeedCommentListFragment.class, comments.getFragmentClass());
        assertEquals(1000, comments.getFragmentArguments().getLong("feedItemId"));
        TopLevelNavigationEvent perk = open("primp://perk/801?store_url=http%3A%2F%2Fshop.example%2Fa");
        assertEquals(PerkFragment.class, perk.getFragmentClass());
        assertEquals("http://shop.example/a", perk.getFragmentArguments().getString("storeUrl"));
        assertEquals(BrowserFragment.class, open("primp://browser?url=http%3A%2F%2Fmagazine.example").getFragmentClass());
    }

    @Test
    public void malformedAndForeignUrlsAreNotHandled() {
        // A non-numeric id, a missing id, a feed item without /comments, a browser link without
        // url, an unknown host and a foreign scheme must each return false.
        assertNull(open("primp://look/abc"));
        assertNull(open("primp://look"));
        assertNull(open("primp://feed_item/1000"));
        assertNull(open("primp://browser"));
        assertNull(open("primp://unknown/1"));
        assertNull(open("http://example.com/look/1"));
        assertFalse(router.isLocalUrl("http://example.com/"));
        assertTrue(router.isLocalUrl("primp://look/1"));
    }

    @Test
    public void shareNoThanksAndBrowserLinksGoToTheTarget() {
        // No target has been set yet, so no_thanks is expected to be refused and to post nothing.
        assertNull(open("primp://no_thanks"));
        router.init(target);
        assertTrue(router.startActivityForUrl("primp://share/email?from=perk&id=800", main));
        assertTrue(router.startActivityForUrl("primp://share/facebook?from=look&id=700", main));
        assertTrue(router.startActivityForUrl("primp://share/twitter?from=perk&id=801", main));
        // An unknown share kind returns false and adds nothing to told, which the final list check
        // confirms.
        assertFalse(router.startActivityForUrl("primp://share/fax?from=perk&id=1", main));
        assertTrue(router.startActivityForUrl("primp://no_thanks", main));
        // The browser link both posts its event and calls onOpeningBrowserFragment, which is why
        // "browser" comes last in the expected list.
        open("primp://browser?url=http%3A%2F%2Fa.example");
        assertEquals(java.util.Arrays.asList("email perk 800", "facebook look 700", "twitter perk 801", "no thanks", "browser"), told);
    }

    @Test
    public void onlyLocalUrisTreatsEveryUrlAsLocalButOpensNoForeignOne() {
        // With this flag, every URL counts as local, yet the router still refuses to open an http
        // URL.
        router.setOnlyAllowLocalUris(true);
        assertTrue(router.isLocalUrl("http://example.com/"));
        assertNull(open("http://example.com/"));
    }

    @Test
    public void anotherActivityStartsTheMainActivityWithTheDeepLink() {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(router.startActivityForUrl("primp://look/700", other));
        // JUnit makes a new instance for each test, so this list starts empty. It stays empty
        // because nothing reaches the bus from a non-main activity.
        assertTrue(opened.isEmpty());
        // The started intent carries the unchanged URL in its deepLinkUrl extra.
        assertEquals("primp://look/700", shadowOf(other).getNextStartedActivity().getStringExtra("deepLinkUrl"));
    }
}

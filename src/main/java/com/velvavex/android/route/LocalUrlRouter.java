/*
 * Routes a URL string to one of three outcomes. A URL without the local scheme is reported
 * unhandled. Share and no_thanks links become calls on the target set by init. Every other
 * recognised link becomes a TopLevelNavigationEvent, which is posted on the bus inside
 * MainActivity or carried to MainActivity as a deep link. Without init, share and no_thanks links
 * come back unhandled.
 */
package com.velvavex.android.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.common.base.Objects;
import com.squareup.otto.Bus;
import com.velvavex.android.activity.MainActivity;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.Constants;
import com.velvavex.android.fragment.BrowserFragment;
import com.velvavex.android.fragment.FeedCommentListFragment;
import com.velvavex.android.fragment.LookDetailFragment;
import com.velvavex.android.fragment.PerkFragment;
import com.velvavex.android.fragment.ProductFragment;
import com.velvavex.android.fragment.ProfileFragment;
import com.velvavex.android.util.BundleBuilder;

import java.util.List;

import javax.inject.Inject;

/**
 * Opens the app's screens for local URLs (scheme Constants.SCHEME_PRIMP):
 * <ul>
 * <li>primp://look/{id}, primp://product/{id}, primp://profile/{id},
 * primp://feed_item/{id}/comments, primp://perk/{id}?store_url={url}: the screen;</li>
 * <li>primp://browser?url={url}: the in-app browser;</li>
 * <li>primp://share/{email|facebook|twitter}?from={from}&amp;id={id} and primp://no_thanks: the
 * target.</li>
 * </ul>
 * Screens open in MainActivity; another activity starts MainActivity with the URL as its deep link.
 */
public class LocalUrlRouter {

	/**
	 * Only used when the calling activity is already MainActivity, so the open screen can swap its
	 * content in place.
	 */
	private final Bus bus;

	/**
	 * Null until init is called. While null, share and no_thanks links return false and browser
	 * links open without the opening notice.
	 */
	private LocalUrlRouterTarget target;

	/**
	 * Affects isLocalUrl only; startActivityForUrl always checks the real scheme.
	 */
	private boolean onlyAllowLocalUris = false;

	@Inject
	public LocalUrlRouter(final Bus bus) {
		this.bus = bus;
	}

	/**
	 * Returns its argument so the caller can assign the target in the same expression.
	 */
	public LocalUrlRouterTarget init(final LocalUrlRouterTarget target) {
		this.target = target;
		return target;
	}

	/**
	 * When set, every URL counts as local, so a page cannot navigate away; non-local ones are then
	 * dropped by startActivityForUrl.
	 */
	public void setOnlyAllowLocalUris(final boolean onlyAllowLocalUris) {
		this.onlyAllowLocalUris = onlyAllowLocalUris;
	}

	public boolean isLocalUrl(final String url) {
		return onlyAllowLocalUris || Objects.equal(Uri.parse(url).getScheme(), Constants.SCHEME_PRIMP);
	}

	/**
	 * Returns whether the URL was handled.
	 */
	public boolean startActivityForUrl(final String url, final Activity activity) {
		// A URL with no scheme, such as "look/1", has a null scheme; Objects.equal treats that as
		// a mismatch without throwing.
		final Uri uri = Uri.parse(url);
		if (!Objects.equal(uri.getScheme(), Constants.SCHEME_PRIMP)) {
			return false;
		}
		final String host = uri.getHost();
		final List<String> path = uri.getPathSegments();
		if (Objects.equal(host, "share") && path.size() == 1) {
			return share(path.get(0), uri.getQueryParameter("from"), idParameter(uri));
		}
		if (Objects.equal(host, "no_thanks")) {
			if (target != null) {
				target.onNoThanks();
			}
			return target != null;
		}
		// When no event can be built, nothing is notified and the caller sees false.
		final TopLevelNavigationEvent event = eventFor(host, path, uri);
		if (event == null) {
			return false;
		}
		// The target hears about the browser only once the url parameter has produced an event,
		// and before navigation starts.
		if (Objects.equal(host, "browser") && target != null) {
			target.onOpeningBrowserFragment();
		}
		// Any other activity passes on the original string, not the parsed event, so MainActivity
		// rebuilds the route from "deepLinkUrl".
		if (activity instanceof MainActivity) {
			bus.post(event);
		} else {
			activity.startActivity(new Intent(activity, MainActivity.class).putExtra("deepLinkUrl", url));
		}
		return true;
	}

	private boolean share(final String via, final String from, final long id) {
		if (target == null) {
			return false;
		}
		if (Objects.equal(via, "email")) {
			target.onEmailPost(from, id);
		} else if (Objects.equal(via, "facebook")) {
			target.onFacebookPost(from, id);
		} else if (Objects.equal(via, "twitter")) {
			target.onTwitterPost(from, id);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * A missing id gives 0. A non-numeric id makes Long.parseLong throw NumberFormatException,
	 * which reaches the caller of startActivityForUrl.
	 */
	private static long idParameter(final Uri uri) {
		final String id = uri.getQueryParameter("id");
		return id == null ? 0 : Long.parseLong(id);
	}

	private static TopLevelNavigationEvent eventFor(final String host, final List<String> path, final Uri uri) {
		if (Objects.equal(host, "browser")) {
			final String url = uri.getQueryParameter("url");
			return url == null ? null : BrowserFragment.viaTopLevelNavigationEvent(url);
		}
		if (path.isEmpty()) {
			return null;
		}
		final String id = path.get(0);
		if (Objects.equal(host, "product") && path.size() == 1) {
			// The product id stays a string, so it skips the numeric check that the hosts below
			// need.
			return ProductFragment.viaTopLevelNavigationEvent(id, "BAG");
		}
		final long longId;
		try {
			longId = Long.parseLong(id);
		} catch (final NumberFormatException e) {
			return null;
		}
		if (Objects.equal(host, "look") && path.size() == 1) {
			return new TopLevelNavigationEvent(LookDetailFragment.class, new BundleBuilder().putLong("lookId", longId).build());
		}
		if (Objects.equal(host, "profile") && path.size() == 1) {
			return ProfileFragment.viaTopLevelNavigation(longId);
		}
		if (Objects.equal(host, "feed_item") && path.size() == 2 && Objects.equal(path.get(1), "comments")) {
			return new TopLevelNavigationEvent(FeedCommentListFragment.class, new BundleBuilder().putLong("feedItemId", longId).build());
		}
		if (Objects.equal(host, "perk") && path.size() == 1) {
			// The store_url query parameter is passed as null when absent.
			return PerkFragment.viaTopLevelNavigation(longId, uri.getQueryParameter("store_url"));
		}
		return null;
	}
}

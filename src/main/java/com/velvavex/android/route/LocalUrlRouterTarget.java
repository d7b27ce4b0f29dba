package com.velvavex.android.route;

/**
 * Receives the local links that act on the page showing them rather than open a screen.
 */
public interface LocalUrlRouterTarget {

	/**
	 * itemId is 0 when the share link has no id parameter.
	 */
	void onTwitterPost(String from, long itemId);

	void onFacebookPost(String from, long itemId);

	void onEmailPost(String from, long itemId);

	void onOpeningBrowserFragment();

	void onNoThanks();
}

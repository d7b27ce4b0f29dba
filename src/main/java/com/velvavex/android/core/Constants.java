/*
 * Holds application-wide constant values: client and service identifiers, activity request codes,
 * a URL scheme, a callback URL and the forced cache-clear interval.
 */
package com.velvavex.android.core;

import java.util.ArrayList;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;

public class Constants {

	public static final String CLIENT_ID = "YOUR_CLIENT_ID";
	/**
	 * These three names match the serverHost, serverPort and serverSsl preferences declared in
	 * Prefs.
	 */
	public static final ArrayList<String> SERVER_PREF_KEYS = CollectionLiterals.newArrayList ("serverHost", "serverPort", "serverSsl");
	
	/**
	 * The request codes 900 to 903 are distinct, so a returned result can be told apart by its
	 * code.
	 */
	public static final int REQUEST_CODE_BARCODE_SCANNER = 900;
	public static final int REQUEST_CODE_PRODUCT_VOICE_SEARCH = 901;
	public static final int REQUEST_CODE_PICK_IMAGE = 902;
	public static final int REQUEST_CODE_CROP_IMAGE = 903;

	public static final String SCHEME_PRIMP = "primp";

	public static final String FB_APP_ID = "YOUR_FB_APP_ID";

	public static final String TWITTER_CALLBACK_URL = "twitter-callback:///";
	public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	
	public static final int FORCE_CACHE_CLEAR_DURATION_MS = 1000 * 60 * 60 * 24; // aka 1 day
	
}

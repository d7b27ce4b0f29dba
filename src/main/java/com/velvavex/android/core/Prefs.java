/*
 * Declares the keys and types of values kept in the application's default shared preferences;
 * PrApp uses the generated Prefs_ class, for example to read and write lastCacheClearMillis.
 */
package com.velvavex.android.core;

import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value=SharedPref.Scope.APPLICATION_DEFAULT)
public interface Prefs {

	String accessToken ();
	
	String userId ();
	
	String fbId ();

	String twitterAccessToken ();
	
	String twitterAccessTokenSecret ();
	
	String email ();
	
	long lastCacheClearMillis ();
	
	boolean hasShownTutorialSlideshow ();
	
	boolean hasShownFollowMakeupMavens ();
	
	String reportedDeviceId ();
	
	String serverHost ();

	String serverPort ();
	
	boolean serverSsl ();
}

/*
 * Shows the sign-in screen: on a fresh start it places a SignInFragment in the content view, and
 * on every resume it reports app activation to the Facebook events logger.
 */
package com.velvavex.android.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.AppEventsLogger;
import com.google.common.base.Objects;

public class SignInActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Skipped after a restore, when the fragment manager brings back the existing fragment
		// itself.
		if (Objects.equal(savedInstanceState, null)) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(android.R.id.content, new SignInFragment(), null)
					.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(getApplicationContext(),
				"YOUR_FACEBOOK_APP_ID");
	}
}

/*
 * Hosts the password-reset form by placing a ForgotPasswordFragment in the activity's content
 * area. It also reports app activation to the Facebook app-events logger each time the activity
 * resumes.
 */
package com.velvavex.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.AppEventsLogger;
import com.google.common.base.Objects;

public class ForgotPasswordActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    // The fragment is added only on a fresh start. After recreation the fragment manager restores
    // the existing fragment, and adding another would stack a duplicate form.
    if (Objects.equal(savedInstanceState, null)) {
      FragmentManager _supportFragmentManager = this.getSupportFragmentManager();
      FragmentTransaction _beginTransaction = _supportFragmentManager.beginTransaction();
      ForgotPasswordFragment _forgotPasswordFragment = new ForgotPasswordFragment();
      FragmentTransaction _add = _beginTransaction.add(android.R.id.content, _forgotPasswordFragment, null);
      _add.commit();
    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so each return to this screen is logged as an app activation.
		AppEventsLogger.activateApp(getApplicationContext(), "YOUR_FACEBOOK_APP_ID");
	}
}

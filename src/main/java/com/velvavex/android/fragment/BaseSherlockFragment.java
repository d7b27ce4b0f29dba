/*
 * Hosts an ActionBarSherlock fragment whose shared behaviour lives in one BaseFragmentHelper,
 * built in the constructor and kept for the fragment's whole life. Each lifecycle callback runs
 * the super implementation first and then forwards the same arguments to the helper, so the helper
 * sees the fragment already in its new state. The app, request, bus and request-manager accessors,
 * request execution and validation failures all go to that same helper. The Facebook-session,
 * refresh, extra-menu and validation success or cancel hooks do nothing by default, so a subclass
 * overrides only what it needs.
 */
package com.velvavex.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Session;
import com.facebook.SessionState;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.Requests;
import com.velvavex.android.util.CroutonController;
import com.squareup.otto.Bus;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class BaseSherlockFragment extends SherlockFragment implements Validator.ValidationListener, BaseFragmentHelpee {
	
	/**
	 * Built once per instance and given this fragment; every delegating method below uses this
	 * same instance.
	 */
	private final BaseFragmentHelper helper;
	
	public BaseSherlockFragment() {
		helper = new BaseFragmentHelper(this);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		helper.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		helper.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		helper.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		helper.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		helper.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		helper.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		helper.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		helper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		helper.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Empty default; a subclass may override it to contribute menu items.
	 */
	@Override
	public void onCreateOptionsMenu2(Menu menu, MenuInflater inflater) {

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result of super is discarded; only the helper's answer decides whether the item
		// counts as handled.
		super.onOptionsItemSelected(item);
		return helper.onOptionsItemSelected(item);
	}	
	
	//this is BaseFragmentHelpee impl::
	
	@Override
	public BaseFragmentHelper getBaseFragmentHelper() { return helper; }
	
	/**
	 * Defaults to false; a subclass returns true to declare that it needs a Facebook session.
	 */
	@Override
	public boolean isFbSessionRequired() {
		return false;
	}
	
	@Override
	public void onFbSessionStateChange(Session session, SessionState state, Exception exception) {
    }
	
	@Override
	public void onRefresh() {
		// empty
	}

	public PrApp getApp() {
		return helper.getApp();
	}
	
	public Requests getRequests() {
		return helper.getRequests();
	}

	public Bus getBus() {
		return helper.getBus();
	}	
	
	public SpiceManager getRequestManager() {
		return helper.getRequestManager();
	}
	
	/**
	 * Every argument passes through unchanged; the requestFactory maps a String to a
	 * SpringAndroidSpiceRequest whose result type R is the type successCb accepts.
	 */
	@Override
	public <R> void executeRequest(String humanReadableRequestName, boolean ignoreCache,
	boolean executeOnlyIfNotInCache,
	Functions.Function1<String, ? extends SpringAndroidSpiceRequest<R>> requestFactory,
	Procedures.Procedure2<Throwable, String> errorCb, 
	Procedures.Procedure1<R> successCb) {
		helper.executeRequest(humanReadableRequestName, ignoreCache, executeOnlyIfNotInCache, requestFactory, errorCb, successCb);
	}
	
	@Override
	public boolean isCreating() {
		return helper.isCreating();
	}
	
	@Override
	public CroutonController getCroutonController() {
		// Reads the helper's croutonController field directly rather than through a getter.
		return helper.croutonController;
	}
	
	public void preValidation() {
		
	}
	
	@Override
	public void onValidationSucceeded() {
		
	}
	
	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// Only failure is delegated; success and cancel stay empty hooks for subclasses.
		helper.onValidationFailed(failedView, failedRule);
	}
	
	public void onValidationCancelled() {
		
	}
	
	/**
	 * Returns the same helper as getBaseFragmentHelper, under a shorter name.
	 */
	@Override
	public BaseFragmentHelper h() {
		return helper;
	}
	
	@Override
	public void setPreferredSlidingMenuTouchMode(int value) {
		helper.setPreferredSlidingMenuTouchMode(value);
	}

}

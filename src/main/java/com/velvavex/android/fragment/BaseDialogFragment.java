/*
 * Dialog fragment base that hands its lifecycle, menu, validation-failure and request calls to one
 * BaseFragmentHelper built with this fragment as its host. Each lifecycle override runs the
 * superclass step first and the helper's step after it. The accessors for the app, requests, bus,
 * request manager and crouton controller all read from that same helper. Several hooks are left
 * empty or return fixed defaults, and a subclass overrides them to change that.
 */
package com.velvavex.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Session;
import com.facebook.SessionState;
import com.mobsandgeeks.saripaar.Rule;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.Requests;
import com.velvavex.android.util.CroutonController;
import com.squareup.otto.Bus;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class BaseDialogFragment extends SherlockDialogFragment implements BaseFragmentHelpee
{
	/**
	 * Created in the field initializer, so the helper exists before onAttach and every later
	 * callback, and it receives this fragment as its host.
	 */
	private final BaseFragmentHelper helper = //
			new BaseFragmentHelper(this);

	@Override
	public void onAttach(Activity activity)
	{
		// The superclass runs first, so the fragment is already attached when the helper sees the
		// activity.
		super.onAttach(activity);
		helper.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		helper.onCreate(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		helper.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		helper.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		helper.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		helper.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		helper.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		helper.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		helper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		helper.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The superclass result is discarded, and only the helper decides whether the item counts
		// as handled.
		super.onOptionsItemSelected(item);
		return helper.onOptionsItemSelected(item);
	}

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	@Override
	public void onCreateOptionsMenu2(Menu menu, MenuInflater inflater)
	{
	}

	public void onValidationCancelled()
	{
	}

	@Override
	public void onValidationFailed(View view, Rule<?> failedRule)
	{
		// Only a failed validation reaches the helper; success, cancel and preValidation do
		// nothing here.
		helper.onValidationFailed(view, failedRule);
	}

	@Override
	public void onValidationSucceeded()
	{
	}

	public void preValidation()
	{
	}

	@Override
	public void onRefresh()
	{
	}

	public PrApp getApp()
	{
		return helper.getApp();
	}

	public Requests getRequests()
	{
		return helper.getRequests();
	}

	public Bus getBus()
	{
		return helper.getBus();
	}

	public SpiceManager getRequestManager()
	{
		return helper.getRequestManager();
	}

	@Override
	public boolean isFbSessionRequired()
	{
		// Dialogs default to not needing a Facebook session, and a subclass returns true to change
		// that.
		return false;
	}

	@Override
	public void onFbSessionStateChange(Session session, SessionState state,
			Exception exception)
	{
	}

	@Override
	public CroutonController getCroutonController()
	{
		// Reads the helper's field directly rather than going through a getter.
		return helper.croutonController;
	}

	@Override
	public void setPreferredSlidingMenuTouchMode(int mode)
	{
		helper.setPreferredSlidingMenuTouchMode(mode);
	}

	@Override
	public <R> void executeRequest(String humanReadableRequestName,
			boolean ignoreCache, boolean executeOnlyIfNotInCache,
			Functions.Function1<String, ? extends SpringAndroidSpiceRequest<R>> requestFactory,
			Procedures.Procedure2<Throwable, String> errorCb, Procedures.Procedure1<R> successCb)
	{
		// All arguments go to the helper unchanged, and the caching flags and callbacks are
		// handled there.
		helper.executeRequest(humanReadableRequestName, ignoreCache,
				executeOnlyIfNotInCache, requestFactory, errorCb, successCb);
	}

	@Override
	public boolean isCreating()
	{
		return helper.isCreating();
	}

	/**
	 * h and getBaseFragmentHelper return the same helper instance.
	 */
	@Override
	public BaseFragmentHelper h()
	{
		return helper;
	}

	@Override
	public BaseFragmentHelper getBaseFragmentHelper()
	{
		return helper;
	}
}

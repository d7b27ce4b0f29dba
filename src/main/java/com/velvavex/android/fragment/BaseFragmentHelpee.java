/*
 * Contract that a host fragment implements: hooks and accessors added on top of the validation
 * callbacks it inherits from Validator.ValidationListener. BaseDialogFragment implements it and
 * passes itself to the BaseFragmentHelper it creates.
 */
package com.velvavex.android.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Session;
import com.facebook.SessionState;
import com.mobsandgeeks.saripaar.Validator;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.velvavex.android.util.CroutonController;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;

public interface BaseFragmentHelpee extends Validator.ValidationListener
{
	void setPreferredSlidingMenuTouchMode(int mode);

	boolean onOptionsItemSelected(MenuItem item);

	void onCreateOptionsMenu2(Menu menu, MenuInflater inflater);

	void onRefresh();

	<R> void executeRequest(String humanReadableRequestName,
			boolean ignoreCache, boolean executeOnlyIfNotInCache,
			Functions.Function1<String, ? extends SpringAndroidSpiceRequest<R>> requestFactory,
			Procedures.Procedure2<Throwable, String> errorCb, Procedures.Procedure1<R> successCb);

	boolean isFbSessionRequired();

	/**
	 * Receives the Facebook session, its new state, and any exception that came with the change.
	 */
	void onFbSessionStateChange(Session session, SessionState state,
			Exception exception);

	boolean isCreating();

	/**
	 * getActivity and getChildFragmentManager have the same signatures as the fragment's own
	 * methods, so an implementing fragment gets them by inheritance.
	 */
	Activity getActivity();

	FragmentManager getChildFragmentManager();

	CroutonController getCroutonController();

	/**
	 * Both return the host's helper, and BaseDialogFragment returns the same instance from each.
	 */
	BaseFragmentHelper h();

	BaseFragmentHelper getBaseFragmentHelper();
}

/*
 * Shows a one-field form that asks the server to send password recovery instructions to an email
 * address. A click on submit or an editor action in the email field starts asynchronous
 * validation, and only a successful validation sends the request. While the request runs, the
 * three views are disabled and a notice is shown. Success closes the host activity with RESULT_OK;
 * failure re-enables the form and shows the server message. Cancel closes the host activity with
 * RESULT_CANCELED.
 */
package com.velvavex.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.calretra.robospice.RequestManagerExtension;
import com.google.common.collect.Lists;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.velvavex.android.R;
import com.velvavex.android.fragment.BaseSherlockFragment;
import com.velvavex.android.server.dto.VoidResponse;
import com.velvavex.android.util.ViewEnabler;

import java.util.Collections;
import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;

import roboguice.util.Ln;

public class ForgotPasswordFragment extends BaseSherlockFragment implements
		Validator.ValidationListener {

	/**
	 * Toggles the email field and both buttons together. The list is built inside apply, so it
	 * reads the fields each time it is called; at construction they are still null, because
	 * injection happens later in onCreateView.
	 */
	private final ViewEnabler viewEnabler = new ViewEnabler(
			new Functions.Function0<List<? extends TextView>>() {

				@Override
				public List<? extends TextView> apply() {
					return Collections.unmodifiableList(Lists
							.newArrayList(new TextView[] { email, cancel, submit }));
				}
			});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_forgot_password,
				container, false);
		// Fills submit, cancel and email from the inflated layout; the listener setup below
		// dereferences those fields, so this call must come first.
		Views.inject(this, view);

		View.OnClickListener _onCancelListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
			}
		};
		cancel.setOnClickListener(_onCancelListener);

		View.OnClickListener _submitListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSubmitClicked();
			}
		};
		submit.setOnClickListener(_submitListener);

		TextView.OnEditorActionListener _onEditorActionListener = new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				onSubmitClicked();
				// Returning true consumes every editor action, whatever its actionId, so any IME
				// action in the email field submits the form.
				return true;
			}
		};
		email.setOnEditorActionListener(_onEditorActionListener);

		return view;
	}

	/**
	 * Validation runs asynchronously; the request is only sent from onValidationSucceeded, never
	 * directly from a click.
	 */
	public void onSubmitClicked() {
		getBaseFragmentHelper().getFormValidator().validateAsync();
	}

	@Override
	public void onValidationSucceeded() {

		// The form stays disabled until one of the two callbacks below re-enables it.
		viewEnabler.disable();
		getCroutonController().showCrouton("Sending instructions...");

		final String _email = this.email.getText().toString();

		DrSpringAndroidSpiceRequest<VoidResponse> _passwordRecovery = getRequests()
				.passwordRecovery(_email);

		RequestManagerExtension.executeIgnoringCache(getRequestManager(),
				getApp(), _passwordRecovery,
				new Procedures.Procedure1<VoidResponse>() {

					@Override
					public void apply(VoidResponse res) {
						viewEnabler.enable();
						getCroutonController().hideCrouton();
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				}, new Procedures.Procedure2<SpiceException, String>() {

					@Override
					public void apply(SpiceException exc, String msg) {
						// Re-enabling here lets the user correct the address and submit again, and
						// the activity is left open.
						viewEnabler.enable();
						getCroutonController().showError(
								"Problem sending instructions: " + msg);

						Ln.e(exc, "Problem sending instructions: " + msg);
					}
				});
	}

	@InjectView(R.id.submit)
	Button submit;

	@InjectView(R.id.cancel)
	Button cancel;

	/**
	 * Required is checked first (order 1) and Email second (order 2), so an empty field is
	 * reported as missing rather than as a malformed address.
	 */
	@Email(message = "This must be an email address.", order = 2)
	@Required(order = 1)
	@InjectView(R.id.email)
	EditText email;
}

/*
 * Lets the user edit an invite message and returns it to the fragment that opened it. The
 * arguments give the title, the starting text and an optional button label. The positive button
 * passes the edited text to the target fragment's onActivityResult, and Cancel does nothing.
 */
package com.velvavex.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.velvavex.android.R;

public class InvitePostDialogFragment extends BaseDialogFragment {

	private EditText messageEditText;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final String title = getArguments().getString("title");
		final String message = getArguments().getString("message");
		final String customButtonText = getArguments().getString("buttonText");
		// Without a buttonText argument the positive button reads "Post".
		final String positiveText = (customButtonText == null) ? "Post"
				: customButtonText;

		// The layout's root view must itself be an EditText, since the inflated view is cast
		// directly.
		messageEditText = (EditText) getActivity()
				.getLayoutInflater()
				.inflate(R.layout.fragment_facebook_post_dialog,
				// Root
						null);

		messageEditText.setText(message);
		// Puts the cursor after the last character, e.g. position 10 for a 10-character message,
		// or 0 when no message was given.
		final int selectionPos = (message != null) ? message.length() : 0;
		messageEditText.setSelection(selectionPos);

		final FragmentActivity activity = getActivity();

		return new AlertDialog.Builder(activity).setTitle(title)
				.setView(messageEditText)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onPost();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
	}

	private void onPost() {

		final Fragment targetFragment = getTargetFragment();

		// With no target nothing is sent; otherwise the target receives its own request code,
		// RESULT_OK and the text under "message".
		if (targetFragment != null) {

			targetFragment.onActivityResult(
					getTargetRequestCode(),
					Activity.RESULT_OK,
					(new Intent()).putExtra("message", messageEditText.getText()
							.toString()));
		}
	}
}

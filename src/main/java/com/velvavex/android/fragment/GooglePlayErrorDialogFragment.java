/*
 * Shows Google Play services' own error dialog for the device's current availability status,
 * passing request code 100 for any resolution result.
 */
package com.velvavex.android.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesUtil;

public class GooglePlayErrorDialogFragment extends BaseDialogFragment {
	
	private static final int REQUEST_CODE_ERROR_DIALOG = 100;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		super.onCreateDialog(savedInstanceState);
		
		final int googlePlayErrorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApp());

		final Dialog dialog = GooglePlayServicesUtil
				.getErrorDialog(googlePlayErrorCode, getActivity(),
						REQUEST_CODE_ERROR_DIALOG);

		return dialog;
	}

}

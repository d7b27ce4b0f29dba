// Replacement for the project's modified copy of ZXing's IntentIntegrator (no served version has
// the static createScanIntent): builds the scanner app's intent and reads its result.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;

public class IntentIntegrator {
	public static final int REQUEST_CODE = 0x0000c0de;
	public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

	public static Intent createScanIntent(Activity activity, String formats, String targetPackage) {
		Intent intent = new Intent(ACTION_SCAN);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		if (formats != null) intent.putExtra("SCAN_FORMATS", formats);
		if (targetPackage != null) intent.setPackage(targetPackage);
		return intent;
	}

	/** Null when the result is not a scan's; a result with no contents when the scan was cancelled. */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != REQUEST_CODE) return null;
		if (resultCode == Activity.RESULT_OK && intent != null) {
			return new IntentResult(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"));
		}
		return new IntentResult(null, null);
	}
}

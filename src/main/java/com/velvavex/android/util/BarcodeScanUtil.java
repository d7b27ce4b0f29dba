/*
 * Starts a ZXing scan limited to UPC_A from a fragment, so the result comes back to that
 * fragment's onActivityResult under IntentIntegrator.REQUEST_CODE.
 */
package com.velvavex.android.util;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;

public class BarcodeScanUtil {
    public static void initiateScan(Fragment fragment) {
        Intent scanIntent = IntentIntegrator.createScanIntent(fragment.getActivity(), "UPC_A", null);
        fragment.startActivityForResult(scanIntent, IntentIntegrator.REQUEST_CODE);
    }
}

// Stand-in for Crittercism, a crash-reporting service (its served agent refuses the app's
// placeholder id, and its servers can't be reached here): initialize keeps the app id and settings;
// nothing is reported.
package com.crittercism.app;

import android.content.Context;

public class Crittercism {
	private static String appId;
	private static CrittercismConfig config;

	public static void initialize(Context context, String appId, CrittercismConfig config) {
		Crittercism.appId = appId;
		Crittercism.config = config;
	}

	public static boolean isInitialized() {
		return appId != null;
	}
}

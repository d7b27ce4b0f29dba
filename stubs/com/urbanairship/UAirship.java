// Stand-in for Urban Airship (a push service; not served by any registry): takeOff keeps the
// application and options; nothing is sent.
package com.urbanairship;

import android.app.Application;

public class UAirship {
	private static UAirship shared;
	private final Application application;
	private final AirshipConfigOptions options;

	private UAirship(Application application, AirshipConfigOptions options) {
		this.application = application;
		this.options = options;
	}

	public static void takeOff(Application application, AirshipConfigOptions options) {
		shared = new UAirship(application, options);
	}

	public static UAirship shared() { return shared; }

	public Application getApplicationContext() { return application; }

	public AirshipConfigOptions getAirshipConfigOptions() { return options; }
}

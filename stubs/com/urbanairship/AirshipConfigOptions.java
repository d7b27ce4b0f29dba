// Stand-in for Urban Airship (a push service; not served by any registry): options read from
// assets/airshipconfig.properties when the app ships one.
package com.urbanairship;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class AirshipConfigOptions {
	public final Properties properties = new Properties();

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		AirshipConfigOptions options = new AirshipConfigOptions();
		try {
			InputStream in = context.getAssets().open("airshipconfig.properties");
			options.properties.load(in);
			in.close();
		} catch (Exception e) {
			// no file: the defaults stay
		}
		return options;
	}
}

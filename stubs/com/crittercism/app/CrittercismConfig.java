// Stand-in for Crittercism's settings (see Crittercism).
package com.crittercism.app;

public class CrittercismConfig {
	private boolean logcatReportingEnabled;

	public void setLogcatReportingEnabled(boolean enabled) {
		logcatReportingEnabled = enabled;
	}

	public boolean isLogcatReportingEnabled() {
		return logcatReportingEnabled;
	}
}

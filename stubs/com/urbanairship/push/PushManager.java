// Stand-in for Urban Airship (a push service; not served by any registry): keeps the intent
// receiver and the enabled flag; no push is received.
package com.urbanairship.push;

public class PushManager {
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
	private static final PushManager shared = new PushManager();
	private Class<?> intentReceiver;
	private boolean pushEnabled;

	public static PushManager shared() { return shared; }

	public static void enablePush() { shared.pushEnabled = true; }

	public boolean isPushEnabled() { return pushEnabled; }

	public void setIntentReceiver(Class<?> receiver) { intentReceiver = receiver; }

	public Class<?> getIntentReceiver() { return intentReceiver; }
}

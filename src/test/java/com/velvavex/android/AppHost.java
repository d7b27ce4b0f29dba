package com.velvavex.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.core.RequestService;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import stubserver.Backend;

/**
 * The app as the device would run it: before PrApp starts, the backend runs on this machine, the
 * settings point at it and the request service can be bound.
 */
public class AppHost extends PrApp {

    private static int port;

    @Override
    public void onCreate() {
        try {
            synchronized (AppHost.class) {
                if (port == 0) {
                    port = new Backend().start(0);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        new Prefs_(this).edit().serverHost().put("localhost").serverPort().put(String.valueOf(port)).apply();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, RequestService.class),
                Robolectric.buildService(RequestService.class).create().get().onBind(new Intent(this, RequestService.class)));
        // as on a device, unbinding does not report a disconnection
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
        super.onCreate();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}

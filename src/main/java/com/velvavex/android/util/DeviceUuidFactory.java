package com.velvavex.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random UUID made the first time it is asked for and kept in the device's preferences, so it
 * stays the same across launches.
 */
public class DeviceUuidFactory {

    /**
     * File and key share one name. Renaming either gives every device a new id.
     */
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    private final String uuid;

    public DeviceUuidFactory (Context context) {
        SharedPreferences prefs = context.getSharedPreferences (PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString (PREFS_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID ().toString ();
            // commit writes synchronously, so the id is stored before the constructor returns and
            // later factories read it back.
            prefs.edit ().putString (PREFS_DEVICE_ID, id).commit ();
        }
        uuid = id;
    }

    public String getDeviceUuidString () {
        return uuid;
    }
}

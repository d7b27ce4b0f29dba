/*
 * Starts MainActivity when an Urban Airship notification is opened, passing the notification's
 * "url" extra on as "deepLinkUrl". Broadcasts with any other action are ignored, and a null action
 * also fails the check.
 */
package com.velvavex.android.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.common.base.Objects;
import com.velvavex.android.activity.MainActivity;

/**
 * Opens the app when an Urban Airship notification is opened.
 *
 */
public class IntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Objects.equal(intent.getAction(), "com.urbanairship.push.NOTIFICATION_OPENED")) {
            openApp(context, intent.getExtras().getString("url"));
        }
    }

    private void openApp(Context context, String url) {
        Intent actIntent = new Intent(context, MainActivity.class);
        actIntent.putExtra("deepLinkUrl", url);
        // NEW_TASK is required to start an activity from a receiver's non-activity context, and
        // CLEAR_TOP removes any activities stacked above an existing MainActivity.
        actIntent.setFlags(  Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(actIntent);
    }
}

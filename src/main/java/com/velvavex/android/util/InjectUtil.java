/*
 * Injects dependencies into an object through the application's Dagger graph. The activity and
 * fragment overloads both lead to the context overload, which casts the application context to
 * PrApp and asks its ObjectGraph to fill the recipient's @Inject fields. The fragment overload
 * needs the fragment attached to an activity.
 */
package com.velvavex.android.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.velvavex.android.core.PrApp;

import dagger.ObjectGraph;

public class InjectUtil {

    public static Object inject(Activity activity) {
        return inject(activity, activity);
    }

    public static Object inject(Fragment fragment) {
        return inject(fragment.getActivity(), fragment);
    }

    public static Object inject(Activity activity, Object injectionRecipient) {
        return inject(activity.getApplication(), injectionRecipient);
    }

    public static Object inject(Context appContext, Object injectionRecipient) {
        ObjectGraph objectGraph = ((PrApp) appContext.getApplicationContext()).getObjectGraph();
        return objectGraph.inject(injectionRecipient);
    }
}

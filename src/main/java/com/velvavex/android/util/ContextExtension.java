/*
 * Fetches the LayoutInflater system service from a context; the list adapter uses it to build its
 * row inflater.
 */
package com.velvavex.android.util;

import android.content.Context;
import android.view.LayoutInflater;

public class ContextExtension {

    public static LayoutInflater getLayoutInflater(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater;
    }
}

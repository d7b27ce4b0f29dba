/*
 * Each put writes into one Bundle and returns the same builder, so calls can be chained. build
 * hands back that very Bundle, not a copy.
 */
package com.velvavex.android.util;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Fills a Bundle in one chained expression.
 */
public class BundleBuilder {

    /**
     * One Bundle per builder. Putting after build changes the Bundle that was already returned.
     */
    private final Bundle bundle = new Bundle ();

    public BundleBuilder putInt (String key, int value) {
        bundle.putInt (key, value);
        return this;
    }

    public BundleBuilder putLong (String key, long value) {
        bundle.putLong (key, value);
        return this;
    }

    public BundleBuilder putString (String key, String value) {
        bundle.putString (key, value);
        return this;
    }

    public BundleBuilder putBoolean (String key, boolean value) {
        bundle.putBoolean (key, value);
        return this;
    }

    public BundleBuilder putParcelable (String key, Parcelable value) {
        bundle.putParcelable (key, value);
        return this;
    }

    /**
     * Repeated calls return the same instance.
     */
    public Bundle build () {
        return bundle;
    }
}

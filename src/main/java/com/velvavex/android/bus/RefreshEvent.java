package com.velvavex.android.bus;

/**
 * Asks the resumed fragments to reload what they show.
 */
public class RefreshEvent {
}

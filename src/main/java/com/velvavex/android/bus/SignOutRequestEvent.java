package com.velvavex.android.bus;

/**
 * Asks the app to sign the user out.
 */
public class SignOutRequestEvent {
}

package com.velvavex.android.bus;

/**
 * Posted when the sliding side menu has closed.
 */
public class SideMenuClosedEvent {
}

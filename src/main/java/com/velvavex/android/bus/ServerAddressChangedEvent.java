package com.velvavex.android.bus;

/**
 * Posted when the server host, port or SSL setting changes, so the request base URL is rebuilt.
 */
public class ServerAddressChangedEvent {
}

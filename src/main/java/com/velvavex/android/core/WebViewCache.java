/*
 * Declares a class whose only method, dummy, always returns null.
 */
package com.velvavex.android.core;

public class WebViewCache {
	
	public Object dummy() {
	return null;
	}

}

/*
 * Pairs a status string with a single Look object.
 */
package com.velvavex.android.server.dto;

import com.velvavex.android.server.model.Look;

public class AnyLookResponse {
	public String status;
	public Look look;
}

/*
 * Pairs a status string with a single Profile object.
 */
package com.velvavex.android.server.dto;

import com.velvavex.android.server.model.Profile;

public class AnyProfileResponse {
	public String status;
	public Profile profile;
}

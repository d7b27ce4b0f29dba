/*
 * Carries only a status string, with no other payload fields.
 */
package com.velvavex.android.server.dto;

public class AnyStatusResponse {
	public String status;
}

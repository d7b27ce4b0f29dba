/*
 * Pairs a status string with a single numeric id value.
 */
package com.velvavex.android.server.dto;

public class AnyIdResponse {
	public String status;
	public long id;
}

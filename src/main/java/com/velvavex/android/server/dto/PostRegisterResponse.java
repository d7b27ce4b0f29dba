/*
 * Carries a status, a user id and an access token, all as strings.
 */
package com.velvavex.android.server.dto;

public class PostRegisterResponse {
	public String status;
	public String user_id;
	public String access_token;
}

/*
 * Carries a status, a result string and an HTML string.
 */
package com.velvavex.android.server.dto;

public class RedeemPerkHtmlResponse {
	public String status;
	public String result;
	public String html;
}

/*
 * Carries a status plus a perk's HTML, type, store URL, title, availability count and two flags.
 */
package com.velvavex.android.server.dto;

public class PerkHtmlResponse {
	public String status;
	public String html;
	public String perk_type;
	public String store_url;
	public int    available;
	public String title;
	public boolean is_progressive;
	public boolean is_sparkfly;
}

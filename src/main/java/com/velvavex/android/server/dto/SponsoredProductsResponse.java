/*
 * Pairs a status string with a single Sponsor object.
 */
package com.velvavex.android.server.dto;

import com.velvavex.android.server.model.Sponsor;

public class SponsoredProductsResponse {
	public String status;
	public Sponsor sponsor;
}

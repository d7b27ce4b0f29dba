/*
 * Pairs a status string with a list of PerksPlace entries.
 */
package com.velvavex.android.server.dto;

import com.velvavex.android.server.model.PerksPlace;

import java.util.List;

public class PoiResponse {
	public String status;
	public List<PerksPlace> places;
}

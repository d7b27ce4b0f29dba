/*
 * Pairs a status string with a list of Perk records.
 */
package com.velvavex.android.server.dto;

import com.velvavex.android.server.model.Perk;

import java.util.List;

public class AnyPerksResponse {
	public String status;
	public List<Perk> perks;
}

/*
 * Pairs a status string with a list of Tip records.
 */
package com.velvavex.android.server.dto;

import com.velvavex.android.server.model.Tip;

import java.util.List;

public class AnyTipsResponse {
	public String status;
	public List<Tip> tips;
}

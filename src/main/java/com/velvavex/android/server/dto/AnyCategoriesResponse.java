/*
 * Pairs a status string with a list of Category records.
 */
package com.velvavex.android.server.dto;

import com.velvavex.android.server.model.Category;

import java.util.List;

public class AnyCategoriesResponse {
	public String status;
	public List<Category> categories;
}

/*
 * Pairs a status string with a list of Brand records.
 */
package com.velvavex.android.server.dto;

import com.velvavex.android.server.model.Brand;

import java.util.List;

public class AnyBrandsResponse {
	public String status;
	public List<Brand> brands;
}

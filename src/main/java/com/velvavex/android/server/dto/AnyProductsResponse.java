/*
 * Pairs a status string with a list of Product records.
 */
package com.velvavex.android.server.dto;

import com.velvavex.android.server.model.Product;

import java.util.List;

public class AnyProductsResponse {
	public String status;
	public List<Product> products;
}

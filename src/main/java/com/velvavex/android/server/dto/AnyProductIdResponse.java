/*
 * Pairs a status string with a single Product object.
 */
package com.velvavex.android.server.dto;

import com.velvavex.android.server.model.Product;

public class AnyProductIdResponse {
	public String status;
	public Product product;
}

/*
 * Pairs a status string with a list of Review records.
 */
package com.velvavex.android.server.dto;

import com.velvavex.android.server.model.Review;

import java.util.List;

public class AnyReviewsResponse {
	public String status;
	public List<Review> reviews;
}

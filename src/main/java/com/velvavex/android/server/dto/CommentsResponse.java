/*
 * Pairs a status string with a list of Comment records.
 */
package com.velvavex.android.server.dto;

import com.velvavex.android.server.model.Comment;

import java.util.List;

public class CommentsResponse {
	public String status;
	public List<Comment> comments;
}

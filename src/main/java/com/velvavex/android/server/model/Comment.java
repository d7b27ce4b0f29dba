/*
 * Holds one comment: its ids, author name and picture URL, text and creation time.
 */
package com.velvavex.android.server.model;

public class Comment {
	public long id;

	public long user_id;

	public String user_name;

	public String user_profile_pic_url;

	public String text;

	public String created_at;
}

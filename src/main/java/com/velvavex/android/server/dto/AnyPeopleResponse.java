/*
 * Pairs a status string with a list of User records.
 */
package com.velvavex.android.server.dto;

import com.velvavex.android.server.model.User;

import java.util.List;

public class AnyPeopleResponse {
	public String status;
	public List<User> people;
}

package com.velvavex.android.server.model;

/**
 * A brand's tip about one of its products.
 */
public class Tip {

	/**
	 * Unlike the other models this is not Parcelable, so it cannot go into a Bundle as it is.
	 */
	public long id;

	public String body;

	public Product product;
}

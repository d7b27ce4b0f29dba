package com.velvavex.android.server.model;

/**
 * A product brand; top brands are listed first in the brand filter.
 */
public class Brand {

	public long id;

	public String name;

	public boolean top_brand;

	/**
	 * The brand filter shows brands in an ArrayAdapter, which displays toString.
	 */
	@Override
	public String toString() {
		// The filter's rows show exactly this text, so changing it changes what users see.
		return this.name;
	}
}

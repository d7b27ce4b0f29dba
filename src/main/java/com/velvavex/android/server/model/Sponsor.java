/*
 * Passes a sponsor's name and product list between components as a Parcelable. The parcel
 * constructor and writeToParcel handle the two fields in the same order.
 */
package com.velvavex.android.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The sponsor of a category and its featured products.
 */
public class Sponsor implements Parcelable {

	public Sponsor() {
	}

	public String name;

	public List<Product> products;

	protected Sponsor(Parcel in) {
		this.name = in.readString();
		// products becomes a new ArrayList before reading, so it is never null after unparcelling.
		in.readList(this.products = new ArrayList<Product>(), Product.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeList(this.products);
	}

	public static final Creator<Sponsor> CREATOR = new Creator<Sponsor>() {
			@Override
			public Sponsor createFromParcel(Parcel in) {
				return new Sponsor(in);
			}

			@Override
			public Sponsor[] newArray(int size) {
				return new Sponsor[size];
			}
	};
}

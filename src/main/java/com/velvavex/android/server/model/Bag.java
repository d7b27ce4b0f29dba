/*
 * Passes a bag's type and products through a Parcel, writing and reading the two fields in the
 * same order.
 */
package com.velvavex.android.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's bag of products; bag_type "product" is "My Bag".
 */
public class Bag implements Parcelable {

	public Bag() {
	}

	public String bag_type;

	public List<Product> products;

	protected Bag(Parcel in) {
		this.bag_type = in.readString();
		// Reading into a fresh ArrayList means products is a non-null list after unparcelling. The
		// Product class loader is needed to rebuild each element.
		in.readList(this.products = new ArrayList<Product>(), Product.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.bag_type);
		// The list is written whole, so every element must itself be parcelable.
		dest.writeList(this.products);
	}

	public static final Creator<Bag> CREATOR = new Creator<Bag>() {
			@Override
			public Bag createFromParcel(Parcel in) {
				return new Bag(in);
			}

			@Override
			public Bag[] newArray(int size) {
				return new Bag[size];
			}
	};
}

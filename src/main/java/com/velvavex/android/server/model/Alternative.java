/*
 * Carries a suggested product, and the user who suggested it, between components as a Parcelable.
 */
package com.velvavex.android.server.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product suggested in place of another.
 */
public class Alternative implements Parcelable {

	public Alternative() {
	}

	public long id;

	public Product product;

	public User user;

	/**
	 * Fields are read in the same order writeToParcel writes them: id, product, user. Changing one
	 * side without the other misreads the parcel. The nested class loaders let Android find
	 * Product and User.
	 */
	protected Alternative(Parcel in) {
		this.id = in.readLong();
		this.product = in.readParcelable(Product.class.getClassLoader());
		this.user = in.readParcelable(User.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeParcelable(this.product, 0);
		dest.writeParcelable(this.user, 0);
	}

	/**
	 * Android finds this by its exact name, CREATOR, when unparcelling.
	 */
	public static final Creator<Alternative> CREATOR = new Creator<Alternative>() {
			@Override
			public Alternative createFromParcel(Parcel in) {
				return new Alternative(in);
			}

			@Override
			public Alternative[] newArray(int size) {
				return new Alternative[size];
			}
	};
}

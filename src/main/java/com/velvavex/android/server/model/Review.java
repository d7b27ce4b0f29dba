/*
 * Passes a review, with its author and the reviewed product nested, between components as a
 * Parcelable.
 */
package com.velvavex.android.server.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's rating and review of a product.
 */
public class Review implements Parcelable {

	public Review() {
	}

	public long id;

	public float rating;

	public String title;

	public String review;

	public User user;

	public Product product;

	/**
	 * Reads in writeToParcel's order: id, rating, title, review, user, product. The two strings
	 * share a type, so getting their order wrong misreads data without any error.
	 */
	protected Review(Parcel in) {
		this.id = in.readLong();
		this.rating = in.readFloat();
		this.title = in.readString();
		this.review = in.readString();
		// User and Product are parcelled through their own CREATOR, and each needs its class
		// loader here.
		this.user = in.readParcelable(User.class.getClassLoader());
		this.product = in.readParcelable(Product.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeFloat(this.rating);
		dest.writeString(this.title);
		dest.writeString(this.review);
		dest.writeParcelable(this.user, 0);
		dest.writeParcelable(this.product, 0);
	}

	public static final Creator<Review> CREATOR = new Creator<Review>() {
			@Override
			public Review createFromParcel(Parcel in) {
				return new Review(in);
			}

			@Override
			public Review[] newArray(int size) {
				return new Review[size];
			}
	};
}

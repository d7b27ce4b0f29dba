/*
 * Passes a store's name, address and coordinates between components as a Parcelable. The parcel
 * constructor and writeToParcel walk the same seven fields in the same order.
 */
package com.velvavex.android.server.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A store where in-store perks are redeemed.
 */
public class Place implements Parcelable {

	public Place() {
	}

	public long id;

	public String name;

	public String address;

	public String city;

	public String state;

	public double latitude;

	public double longitude;

	/**
	 * Order must match writeToParcel exactly: id, four strings, then latitude and longitude.
	 * Swapping two strings would not fail but would silently exchange their values.
	 */
	protected Place(Parcel in) {
		this.id = in.readLong();
		this.name = in.readString();
		this.address = in.readString();
		this.city = in.readString();
		this.state = in.readString();
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeString(this.address);
		dest.writeString(this.city);
		dest.writeString(this.state);
		// Coordinates go out as full doubles, so no precision is lost in the round trip.
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
	}

	public static final Creator<Place> CREATOR = new Creator<Place>() {
			@Override
			public Place createFromParcel(Parcel in) {
				return new Place(in);
			}

			@Override
			public Place[] newArray(int size) {
				return new Place[size];
			}
	};
}

/*
 * A user that can cross between components as a Parcelable. Two users are treated as equal when
 * their ids match, whatever their other fields hold.
 */
package com.velvavex.android.server.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person, brand or power user.
 */
public class User implements Parcelable {

	public User() {
	}

	public long id;

	public String name;

	public String picture_url;

	public boolean power_primper;

	public boolean makeup_maven;

	protected User(Parcel in) {
		this.id = in.readLong();
		this.name = in.readString();
		this.picture_url = in.readString();
		// Each flag travels as one byte, written as 1 or 0; any nonzero byte reads back as true.
		this.power_primper = in.readByte() != 0;
		this.makeup_maven = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeString(this.picture_url);
		dest.writeByte((byte) (this.power_primper ? 1 : 0));
		dest.writeByte((byte) (this.makeup_maven ? 1 : 0));
	}

	/**
	 * Users are the same person when their ids match; follow rows rely on this in List.contains.
	 */
	@Override
	public boolean equals(Object o) {
		// A null argument or an object of another class is never equal. Name and picture are
		// ignored, so a stale copy still matches the fresh one.
		return o instanceof User && ((User) o).id == this.id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int the way Long.hashCode does. Equal ids give equal hashes,
		// as equals requires; for example, id 5 hashes to 5.
		return (int) (this.id ^ (this.id >>> 32));
	}

	public static final Creator<User> CREATOR = new Creator<User>() {
			@Override
			public User createFromParcel(Parcel in) {
				return new User(in);
			}

			@Override
			public User[] newArray(int size) {
				return new User[size];
			}
	};
}

/*
 * Models a user profile of counts, blog and contact strings, a picture URL, a bag list and several
 * flags, and carries it through Android Parcels. The constructor and writeToParcel must list the
 * fields in the same order with matching widths; CREATOR is the entry point the Parcel framework
 * uses to rebuild instances.
 */
package com.velvavex.android.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Profile implements Parcelable {

	public int activity_count;

	public int bag_count;

	public List<Bag> bags;

	public String blog_title;

	public String blog_url;

	public String email;

	public int followed_count;

	public int following_count;

	public int looks_count;

	public String name;

	public String picture_url;

	// -

	public boolean power_primper;

	public int review_count;

	public long uid;

	public int perks_count;

	public boolean brand;

	// -

	public int featured_product_count;

	public int tip_count;

	public boolean makeup_maven;

	// -- implements Parcelable

	/**
	 * {@code Parcelable} constructor
	 *
	 * @param in parcel
	 */
	protected Profile(Parcel in) {
		this.activity_count = in.readInt();
		this.bag_count = in.readInt();
		// readArrayList returns a new list built from what writeList stored, using Bag's class
		// loader for the elements.
		this.bags = in.readArrayList(Bag.class.getClassLoader());
		this.blog_title = in.readString();
		this.blog_url = in.readString();
		this.email = in.readString();
		this.followed_count = in.readInt();
		this.following_count = in.readInt();
		this.looks_count = in.readInt();
		this.name = in.readString();
		this.picture_url = in.readString();
		// Read as one byte to match the writeByte on the writing side.
		this.power_primper = in.readByte() != 0;
		this.review_count = in.readInt();
		this.uid = in.readLong();
		this.perks_count = in.readInt();
		// brand is the one flag stored as a full int rather than a byte; only the value 1 reads as
		// true.
		this.brand = in.readInt() == 1;
		this.featured_product_count = in.readInt();
		this.tip_count = in.readInt();
		this.makeup_maven = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.activity_count);
		dest.writeInt(this.bag_count);
		dest.writeList(this.bags);
		dest.writeString(this.blog_title);
		dest.writeString(this.blog_url);
		dest.writeString(this.email);
		dest.writeInt(this.followed_count);
		dest.writeInt(this.following_count);
		dest.writeInt(this.looks_count);
		dest.writeString(this.name);
		dest.writeString(this.picture_url);
		dest.writeByte((byte) (this.power_primper ? 1 : 0));
		dest.writeInt(this.review_count);
		dest.writeLong(this.uid);
		dest.writeInt(this.perks_count);
		// Writes 1 or 0 as an int so the int read in the constructor stays aligned; switching to
		// writeByte here alone would shift every later field.
		dest.writeInt(this.brand ? 1 : 0);
		dest.writeInt(this.featured_product_count);
		dest.writeInt(this.tip_count);
		dest.writeByte((byte) (this.makeup_maven ? 1 : 0));
	}

	public static final Creator<Profile> CREATOR = new Creator<Profile>() {
		@Override
		public Profile createFromParcel(Parcel in) {
			return new Profile(in);
		}

		@Override
		public Profile[] newArray(int size) {
			return new Profile[size];
		}
	};
}

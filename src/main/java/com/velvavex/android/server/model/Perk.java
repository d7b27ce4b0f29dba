/*
 * Models a perk with flags, a campaign id, an owner, images and store data, and carries it through
 * Android Parcels.
 */
package com.velvavex.android.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Perk implements Parcelable {

	public Perk() {
	}

	public boolean available;

	public long campaign_id;

	public User owner;

	public boolean redeemed;

	// -

	public boolean saved;

	// --

	public String main_image;

	public String thumbnail;

	/**
	 * The perk title
	 */
	public String title;

	public String perk_type;

	public String store_url;

	// ---

	@Override
	public String toString() {
		return this.title;
	}

	// --

	protected Perk(Parcel in) {
		// Reads fields in exactly the order writeToParcel writes them; title comes before the
		// image fields, unlike the declaration order, so any change must be made on both sides.
		this.available = in.readByte() != 0;
		this.campaign_id = in.readLong();
		// readParcelable uses User's class loader to rebuild the owner stored by writeParcelable.
		this.owner = in.readParcelable(User.class.getClassLoader());
		this.redeemed = in.readByte() != 0;
		this.saved = in.readByte() != 0;
		this.title = in.readString();
		this.main_image = in.readString();
		this.thumbnail = in.readString();
		this.store_url = in.readString();
		this.perk_type = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Booleans travel as single bytes, 1 for true and 0 for false, and any nonzero byte reads
		// back as true.
		dest.writeByte((byte) (this.available ? 1 : 0));
		dest.writeLong(this.campaign_id);
		dest.writeParcelable(this.owner, 0);
		dest.writeByte((byte) (this.redeemed ? 1 : 0));
		dest.writeByte((byte) (this.saved ? 1 : 0));
		dest.writeString(this.title);
		dest.writeString(this.main_image);
		dest.writeString(this.thumbnail);
		dest.writeString(this.store_url);
		dest.writeString(this.perk_type);
	}

	public static final Creator<Perk> CREATOR = new Creator<Perk>() {
			@Override
			public Perk createFromParcel(Parcel in) {
				return new Perk(in);
			}

			@Override
			public Perk[] newArray(int size) {
				return new Perk[size];
			}
	};
}

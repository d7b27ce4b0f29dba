/*
 * Models a look with metadata, media URLs, stats, a creator and its products, and moves it through
 * Android Parcels. writeToParcel and the Parcel constructor must write and read fields in the same
 * order; duplicate() relies on that pair to make a copy by writing to a pooled parcel, rewinding
 * it and reading it back.
 */
package com.velvavex.android.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;

public class Look implements Parcelable {

	public Look() {
	}

	public Long id;

	// metadata

	public String title;

	public String desc;

	public User created_by;

	/**
	 * Starts as an empty list, but the Parcel constructor replaces it with whatever readArrayList
	 * returns.
	 */
	public List<Product> products = CollectionLiterals.newArrayList();

	// media

	public String image_url;

	public String thumbnail_url;

	public long image_id;

	/**
	 * URL for video if such exists
	 */
	public String video_url;

	// stats

	public int num_likes;

	public boolean liked_by_current_user;

	public int num_perks;

	protected Look(Parcel in) {
		// A leading int flag of 1 means an id follows; 0 leaves id null, matching writeToParcel.
		if (in.readInt() == 1) this.id = in.readLong(); /* else keep null */
		// metadata
		this.title = in.readString();
		this.desc = in.readString();
		this.image_url = in.readString();
		this.thumbnail_url = in.readString();
		this.video_url = in.readString();
		// stats
		this.num_likes = in.readInt();
		this.num_perks = in.readInt();
		this.liked_by_current_user = (in.readByte() != 0);
		this.created_by = in.readParcelable(User.class.getClassLoader());
		this.products = in.readArrayList(Product.class.getClassLoader());
		this.image_id = in.readLong();
	}

	// --

	/**
	 * Duplicate this object by pushing and pulling it through a parcel.
	 *
	 * @return new instance with copied data.
	 */
	public Look duplicate() {
		Parcel parcel = Parcel.obtain();
		writeToParcel(parcel, 0);
		// Rewinds to the start, or the constructor would begin reading past the end of the written
		// data.
		parcel.setDataPosition(0);
		try {
			return new Look(parcel);
		} finally {
			// Runs after the constructor has read everything, returning the parcel to the pool
			// even if reading throws.
			parcel.recycle();
		}
	}

	// -- implements Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// if null we write 0 int, else 1 int and data
		if (this.id == null)
			dest.writeInt(0);
		else {
			dest.writeInt(1);
			dest.writeLong(this.id);
		}
		// metadata
		dest.writeString(this.title);
		dest.writeString(this.desc);
		dest.writeString(this.image_url);
		dest.writeString(this.thumbnail_url);
		dest.writeString(this.video_url);
		// stats
		dest.writeInt(this.num_likes);
		dest.writeInt(this.num_perks);
		dest.writeByte((byte)(this.liked_by_current_user ? 1 : 0));
		dest.writeParcelable(this.created_by, 0);
		dest.writeList(this.products);
		dest.writeLong(this.image_id);
	}

	public static final Creator<Look> CREATOR = new Creator<Look>() {
			@Override
			public Look createFromParcel(Parcel in) {
				return new Look(in);
			}

			@Override
			public Look[] newArray(int size) {
				return new Look[size];
			}
	};
}

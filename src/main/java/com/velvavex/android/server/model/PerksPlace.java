/*
 * Groups a place with its list of perks and passes both through Android Parcels.
 */
package com.velvavex.android.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PerksPlace implements Parcelable {

	public List<Perk> perks = new ArrayList<Perk>();

	public Place place;

	protected PerksPlace(Parcel in) {
		// readList appends into the list created at field initialisation, so perks starts empty
		// and is filled in write order.
		in.readList(this.perks, Perk.class.getClassLoader());
		// readValue yields Object, so a cast to Place is needed; writeValue on the other side
		// records the value's type.
		this.place = (Place)in.readValue(Place.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(this.perks);
		dest.writeValue(this.place);
	}

	public static final Creator<PerksPlace> CREATOR = new Creator<PerksPlace>() {
			@Override
			public PerksPlace createFromParcel(Parcel in) {
				return new PerksPlace(in);
			}

			@Override
			public PerksPlace[] newArray(int size) {
				return new PerksPlace[size];
			}
	};
}

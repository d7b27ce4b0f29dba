/*
 * Models a product with identifiers, descriptive text, price, images, brand data, rating, picture
 * coordinates and related reviews, bags, alternatives and looks, and carries it through Android
 * Parcels. The Parcel constructor reads the scalars and then the four relationship lists in
 * exactly the order writeToParcel writes them.
 */
package com.velvavex.android.server.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;

public class Product implements Parcelable {
	public long id;

	public String ident;

	public String sku;

	public String upc;

	// --

	public String name;

	public String excerpt;

	public String short_desc;

	public String long_desc;

	// --

	public String retail_price;

	public String image_url;

	public String buy_url;

	// --

	public String mfg;

	// --

	public String brand;

	// --

	public float rating;

	public int review_count;

	public float pic_x;

	public float pic_y;

	// -- relationships --

	public List<Review> reviews;

	public List<Bag> bags;

	public List<Alternative> alternatives;

	public List<Look> looks;

	// ---

	public Product() {
	}

	protected Product(Parcel in) {
		this.id = in.readLong();
		this.ident = in.readString();
		this.sku = in.readString();
		this.upc = in.readString();
		this.name = in.readString();
		this.excerpt = in.readString();
		this.short_desc = in.readString();
		this.long_desc = in.readString();
		this.retail_price = in.readString();
		this.image_url = in.readString();
		this.buy_url = in.readString();
		this.mfg = in.readString();
		this.brand = in.readString();
		this.rating = in.readFloat();
		this.review_count = in.readInt();
		this.pic_x = in.readFloat();
		this.pic_y = in.readFloat();
		// relationships
		in.readList(this.reviews = CollectionLiterals.newArrayList(),
		            Review.class.getClassLoader());
		// Like reviews above, each relationship list is first set to a new empty ArrayList, since
		// readList adds into the list it is given rather than creating one.
		in.readList(this.bags = CollectionLiterals.newArrayList(), Bag.class.getClassLoader());
		in.readList(this.alternatives = CollectionLiterals.newArrayList(),
		            Alternative.class.getClassLoader());
		// Each Look here is rebuilt through its own Parcel constructor, which reads that look's
		// products in turn, so the nesting is carried as deep as the data goes.
		in.readList(this.looks = CollectionLiterals.newArrayList(), Look.class.getClassLoader());
	}

	// -- implements Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must match the constructor's read order field by field; a mismatch shifts every later
		// read.
		dest.writeLong(id);
		dest.writeString(ident);
		dest.writeString(sku);
		dest.writeString(upc);
		dest.writeString(name);
		dest.writeString(excerpt);
		dest.writeString(short_desc);
		dest.writeString(long_desc);
		dest.writeString(retail_price);
		dest.writeString(image_url);
		dest.writeString(buy_url);
		dest.writeString(mfg);
		dest.writeString(brand);
		dest.writeFloat(rating);
		dest.writeInt(review_count);
		dest.writeFloat(pic_x);
		dest.writeFloat(pic_y);
		// relationships
		dest.writeList(reviews);
		// writeList also accepts a null list, so relationships left unset by the no-arg
		// constructor can still be written.
		dest.writeList(bags);
		dest.writeList(alternatives);
		dest.writeList(looks);
	}

	public static final Creator<Product> CREATOR = new Creator<Product>() {
			@Override
			public Product createFromParcel(Parcel in) {
				return new Product(in);
			}

			@Override
			public Product[] newArray(int size) {
				return new Product[size];
			}
	};
}

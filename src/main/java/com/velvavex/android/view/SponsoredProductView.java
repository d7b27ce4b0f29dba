/*
 * A clickable column built in code for one product: a square image, with the product's name below
 * it at the same width. The image is filled in asynchronously by Picasso.
 */
package com.velvavex.android.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavex.android.R;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.model.Product;

/**
 * One of a sponsor's products: its image above its name.
 */
public class SponsoredProductView extends LinearLayout {

	public SponsoredProductView(Context context, Product product) {
		super(context);
		setOrientation(VERTICAL);
		setClickable(true);
		// One dimension sets both sides of the square and the width of the name, so long names
		// wrap under the image.
		int size = getResources().getDimensionPixelSize(R.dimen.primp_thumbnail_size);
		ImageView image = new ImageView(context);
		addView(image, new LayoutParams(size, size));
		TextView name = new TextView(context);
		name.setText(product.name);
		addView(name, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
		// The load is asynchronous; the image stays empty until Picasso delivers the picture.
		PrApp.getPicasso().load(product.image_url).into(image);
	}
}

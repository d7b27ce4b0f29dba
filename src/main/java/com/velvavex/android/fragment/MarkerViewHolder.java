/*
 * Fills a list row for a map marker with the name and location of the Place stored on that marker
 * under the key "place". The constructor binds the two text views once, so updateViewFor can be
 * called again for each marker the row shows.
 */
package com.velvavex.android.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.calretra.util.Extensions;
import com.google.android.gms.maps.model.Marker;
import com.madgag.android.listviews.ViewHolder;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.model.Place;

import org.eclipse.xtext.xbase.lib.Extension;

public class MarkerViewHolder implements ViewHolder<Marker> {

	@InjectView(android.R.id.text1)
	TextView name;

	@InjectView(android.R.id.text2)
	TextView location;

	private final PrApp app;
	@Extension
	private final Extensions extensions;

	public MarkerViewHolder(View row, PrApp app, Extensions extensions) {
		this.app = app;
		this.extensions = extensions;
		Views.inject(this, row);
	}

	@Override
	public void updateViewFor(Marker item) {
		// The value crammed under "place" is cast straight to Place and dereferenced, so it must
		// be present and of that type.
		Place place = (Place) extensions.crammed(item, "place");
		name.setText(place.name);
		// Example: city Austin and state TX display as "Austin, TX".
		location.setText(place.city + ", " + place.state);
	}

}

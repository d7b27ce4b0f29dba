/*
 * Fills a list row with a perk's title and a thumbnail loaded through Picasso, with its views
 * bound by ButterKnife.
 */
package com.velvavex.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.madgag.android.listviews.ViewHolder;
import com.velvavex.android.R;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.model.Perk;

public class PerkViewHolder implements ViewHolder<Perk> {
	
	@InjectView(android.R.id.text1) TextView name;
	@InjectView(R.id.thumbnail) ImageView thumbnail;
	private final PrApp app;

	public PerkViewHolder(View view, PrApp app) {
		this.app = app;
		// ButterKnife fills the annotated fields through the generated
		// PerkViewHolder$$ViewInjector.
		Views.inject(this, view);
	}
	
	@Override public void updateViewFor(Perk perk) {
		name.setText(perk.title);
		// Clears the image before loading, so a recycled row does not show the previous perk's
		// thumbnail while the new one loads.
		thumbnail.setImageDrawable(null);
		PrApp.getPicasso().load(perk.thumbnail).into(thumbnail);
	}

}

// Replacement for madgag's android-listviews (not served by any registry): inflates a row layout.
package com.madgag.android.listviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewInflator {
	private final LayoutInflater inflater;
	private final int layoutId;

	public ViewInflator(LayoutInflater inflater, int layoutId) {
		this.inflater = inflater;
		this.layoutId = layoutId;
	}

	public View createBlankView(ViewGroup parent) {
		return inflater.inflate(layoutId, parent, false);
	}
}

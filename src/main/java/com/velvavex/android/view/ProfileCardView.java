/*
 * Builds a single row in code: an icon, then a title that fills the remaining width, then a count.
 * The setters update the three child views directly.
 */
package com.velvavex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A profile card: an icon, a title and a count.
 */
public class ProfileCardView extends LinearLayout {

	private final ImageView icon;
	private final TextView title;
	private final TextView count;

	public ProfileCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Clickable so the whole card receives taps, not just its children.
		setClickable(true);
		icon = new ImageView(context);
		title = new TextView(context);
		count = new TextView(context);
		addView(icon);
		// Zero width with weight 1 lets the title take all space left between the icon and the
		// count.
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(count);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setIcon(int resId) {
		icon.setImageResource(resId);
	}

	public void setCount(int value) {
		// Shown as a plain decimal, so 12 displays as "12".
		count.setText(String.valueOf(value));
	}
}

/*
 * A vertical layout that expects at least two children from its layout file: after inflation, a
 * tap on the first child toggles the second. open and close set the flag, show or hide the
 * content, then call the matching listener. The content starts hidden, which matches the flag's
 * initial false.
 */
package com.velvavex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A drawer whose first child is the handle and whose second child is the content. A tap on the
 * handle opens or closes the content.
 */
public class PrSlidingDrawer extends LinearLayout {

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	public interface OnDrawerScrollListener {
		void onScrollStarted();

		void onScrollEnded();
	}

	/**
	 * Mirrors whether the second child is visible; only open and close change it.
	 */
	private boolean opened = false;
	private OnDrawerOpenListener openListener;
	private OnDrawerCloseListener closeListener;

	public PrSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// getChildAt returns null when a child is missing, so a layout with fewer than two
		// children throws here.
		getChildAt(0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (opened) close(); else open();
			}
		});
		// Hidden from the start so the drawer opens closed, in step with opened.
		getChildAt(1).setVisibility(GONE);
	}

	public void open() {
		opened = true;
		getChildAt(1).setVisibility(VISIBLE);
		// There is no check of the current state, so calling open on an open drawer notifies the
		// listener again.
		if (openListener != null) openListener.onDrawerOpened();
	}

	public void close() {
		opened = false;
		getChildAt(1).setVisibility(GONE);
		// Sets GONE rather than INVISIBLE, so the closed content takes up no space.
		if (closeListener != null) closeListener.onDrawerClosed();
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		openListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		closeListener = listener;
	}
}

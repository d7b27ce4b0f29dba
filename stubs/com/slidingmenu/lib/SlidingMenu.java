// Stand-in for the SlidingMenu library (not served by any registry): a menu view kept behind the
// content; showMenu/showContent switch which of the two is shown and call the listeners.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener { void onOpened(); }
	public interface OnClosedListener { void onClosed(); }

	private View menu;
	private View content;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree;
	private OnOpenedListener onOpenedListener;
	private OnClosedListener onClosedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View v) {
		if (menu != null) removeView(menu);
		menu = v;
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menu.setVisibility(View.GONE);
	}

	public View getMenu() { return menu; }

	public void setContent(View v) {
		if (content != null) removeView(content);
		content = v;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getContent() { return content; }

	public boolean isMenuShowing() { return menu != null && menu.getVisibility() == View.VISIBLE; }

	/**
	 * Visibility swaps at once and the content is hidden entirely, unlike SlidingMenu, which
	 * slides the content aside and leaves the behind offset of it in view.
	 */
	public void showMenu() {
		if (isMenuShowing()) return;
		menu.setVisibility(View.VISIBLE);
		content.setVisibility(View.GONE);
		if (onOpenedListener != null) onOpenedListener.onOpened();
	}

	public void showContent() {
		if (!isMenuShowing()) return;
		menu.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
		if (onClosedListener != null) onClosedListener.onClosed();
	}

	public void toggle() {
		if (isMenuShowing()) showContent(); else showMenu();
	}

	/**
	 * Touch mode, offset, shadow and fade are only stored here, and no swipe opens the menu,
	 * unlike the library.
	 */
	public void setTouchModeAbove(int mode) { touchModeAbove = mode; }
	public int getTouchModeAbove() { return touchModeAbove; }
	public void setBehindOffsetRes(int resId) { behindOffset = getResources().getDimensionPixelSize(resId); }
	public int getBehindOffset() { return behindOffset; }
	public void setShadowWidthRes(int resId) { shadowWidth = getResources().getDimensionPixelSize(resId); }
	public void setShadowDrawable(int resId) { shadowDrawable = getResources().getDrawable(resId); }
	public void setFadeDegree(float f) { fadeDegree = f; }
	public void setOnOpenedListener(OnOpenedListener l) { onOpenedListener = l; }
	public void setOnClosedListener(OnClosedListener l) { onClosedListener = l; }
}

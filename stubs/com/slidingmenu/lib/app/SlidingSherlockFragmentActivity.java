// Stand-in for SlidingMenu's SlidingSherlockFragmentActivity (not served by any registry): the
// activity's content and the menu view set by setBehindContentView live in one SlidingMenu.
package com.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

public class SlidingSherlockFragmentActivity extends SherlockFragmentActivity {
	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
			ViewGroup decor = (ViewGroup) getWindow().getDecorView();
			View content = decor.getChildAt(0);
			decor.removeView(content);
			slidingMenu.setContent(content);
			decor.addView(slidingMenu, 0);
		}
		return slidingMenu;
	}

	public void setBehindContentView(int layoutResId) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResId, null));
	}

	public void showMenu() { getSlidingMenu().showMenu(); }

	public void showContent() { getSlidingMenu().showContent(); }

	public void toggle() { getSlidingMenu().toggle(); }
}

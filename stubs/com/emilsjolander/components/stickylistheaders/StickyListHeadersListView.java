// Replacement for StickyListHeaders 1.x (not served in this package by any registry): a ListView
// that shows a StickyListHeadersAdapter's header above the first row of each header id.
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {
	private boolean areHeadersSticky = true;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The flag is only stored; each header here scrolls with its rows and never sticks, unlike
	 * StickyListHeaders, which pins the current section's header to the top.
	 */
	public void setAreHeadersSticky(boolean sticky) { areHeadersSticky = sticky; }

	public boolean getAreHeadersSticky() { return areHeadersSticky; }

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter instanceof StickyListHeadersAdapter ? new HeaderAdapter((StickyListHeadersAdapter) adapter) : adapter);
	}

	private static class HeaderAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter inner;

		HeaderAdapter(StickyListHeadersAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(new DataSetObserver() {
				public void onChanged() { notifyDataSetChanged(); }
				public void onInvalidated() { notifyDataSetInvalidated(); }
			});
		}

		public int getCount() { return inner.getCount(); }
		public Object getItem(int position) { return inner.getItem(position); }
		public long getItemId(int position) { return inner.getItemId(position); }
		public boolean hasStableIds() { return inner.hasStableIds(); }
		public boolean areAllItemsEnabled() { return inner.areAllItemsEnabled(); }
		public boolean isEnabled(int position) { return inner.isEnabled(position); }

		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = new LinearLayout(parent.getContext());
			row.setOrientation(LinearLayout.VERTICAL);
			if (position == 0 || inner.getHeaderId(position) != inner.getHeaderId(position - 1)) {
				row.addView(inner.getHeaderView(position, null, row));
			}
			row.addView(inner.getView(position, null, row));
			return row;
		}
	}
}

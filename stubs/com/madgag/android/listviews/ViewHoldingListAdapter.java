// Replacement for madgag's android-listviews (not served by any registry): a list adapter whose
// rows keep a ViewHolder in their tag.
package com.madgag.android.listviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ViewHoldingListAdapter<T> extends BaseAdapter {
	private List<T> items;
	private final ViewInflator inflator;
	private final ViewHolderFactory<T> holderFactory;

	public ViewHoldingListAdapter(List<T> items, ViewInflator inflator, ViewHolderFactory<T> holderFactory) {
		this.items = items;
		this.inflator = inflator;
		this.holderFactory = holderFactory;
	}

	public void setList(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() { return items.size(); }

	public T getItem(int position) { return items.get(position); }

	public long getItemId(int position) { return position; }

	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflator.createBlankView(parent);
			view.setTag(holderFactory.createViewHolderFor(view));
		}
		((ViewHolder<T>) view.getTag()).updateViewFor(getItem(position));
		return view;
	}
}

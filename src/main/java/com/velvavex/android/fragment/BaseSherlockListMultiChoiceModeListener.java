/*
 * Drives the list fragment's contextual action mode. The mode title shows how many rows are
 * checked, and the delete or edit action hands the checked item ids to the fragment's
 * onCabDeleteClicked or onCabEditClicked and then closes the mode. The edit item is switched
 * visible only when isEditEnabled is true.
 */
package com.velvavex.android.fragment;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.velvavex.android.R;

import java.util.List;

import org.eclipse.xtext.xbase.lib.Conversions;

public class BaseSherlockListMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {
	
	private boolean _editEnabled;
	private final BaseSherlockListFragment fragment;
	
	public boolean isEditEnabled() {
		return _editEnabled;
	}
	
	public void setEditEnabled(boolean editEnabled) {
		_editEnabled = editEnabled;
	}
	
	public BaseSherlockListMultiChoiceModeListener(BaseSherlockListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemCheckedStateChanged(ActionMode mode,
	int position, long id, boolean checked) {
		// Recomputed from the list on every change, so checks and unchecks both keep the count
		// correct.
		mode.setTitle(Integer.valueOf(
			fragment.getListView().getCheckedItemCount()).toString());
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case R.id.delete:
				// getCheckedItemIds yields ids only when the adapter has stable ids; the long
				// array is wrapped as a list for the fragment.
				fragment.onCabDeleteClicked((List) Conversions.doWrapArray(
					fragment.getListView().getCheckedItemIds()));
				mode.finish();
				handled = true;
				break;
			case R.id.edit:
				long[] checkedIds = fragment.getListView().getCheckedItemIds();
				fragment.onCabEditClicked((List) Conversions.doWrapArray(checkedIds));
				mode.finish();
				handled = true;
				break;
		}
		// Stays false for any other item, leaving it unhandled here.
		return handled;
	}
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.fragment_base_sherlock_list, menu);
		if (isEditEnabled())
			menu.findItem(R.id.edit).setVisible(true);
		return true;
	}
	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}
	
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false reports that the menu was not changed.
		return false;
	}
}

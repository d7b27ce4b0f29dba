package com.velvavex.android.fragment;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * ArrayAdapter whose row ids come from the items themselves through a caller-supplied function, so
 * an id follows its item when the list changes.
 */
public class StableArrayAdapter<T extends Object> extends ArrayAdapter<T> {
  private final Function1<T,Long> stableIdFetcher;
  
  public StableArrayAdapter(final Context context, final int resource, final int textViewResourceId, final List<T> objects, final Function1<T,Long> stableIdFetcher) {
    super(context, resource, textViewResourceId, objects);
    this.stableIdFetcher = stableIdFetcher;
  }
  
  /**
   * Indicates whether the item ids are stable across changes to the
   *             underlying data.
   */
  @Override
  public boolean hasStableIds() {
    // Always true; this is correct only if stableIdFetcher gives each distinct item its own id
    // that stays the same.
    return true;
  }
  
  /**
   * Get the row id associated with the specified position in the list.
   */
  @Override
  public long getItemId(final int position) {
    // Positions at or past the end give -1 rather than failing on item lookup.
    boolean _greaterEqualsThan = (position >= this.getCount());
    if (_greaterEqualsThan) {
      return (-1);
    }
    final T item = this.getItem(position);
    // A null Long returned by the fetcher makes the unboxing throw a NullPointerException.
    Long _apply = this.stableIdFetcher.apply(item);
    long _longValue = _apply.longValue();
    return _longValue;
  }
}

/*
 * Backs a ViewPager with a plain list of fragments in insertion order, so position n is the n-th
 * fragment added. A page title is stored in the fragment's own arguments Bundle under
 * "view_pager_indicator_title". The two-argument add writes it and getPageTitle reads it back.
 */
package com.calretra.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.google.common.base.Objects;

import java.util.List;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;

@SuppressWarnings("all")
public class FragmentCollectionPagerAdapter extends FragmentPagerAdapter {
  private final List<Fragment> fragments = CollectionLiterals.<Fragment>newArrayList();
  
  public FragmentCollectionPagerAdapter(final FragmentManager fm) {
    super(fm);
  }
  
  public void add(final Fragment fragment) {
    this.fragments.add(fragment);
    // Tells the pager that the count changed; each add triggers this once.
    this.notifyDataSetChanged();
  }
  
  public void add(final Fragment fragment, final String title) {
    // Reuses an existing arguments Bundle so that other arguments are kept alongside the title.
    Bundle args = fragment.getArguments();
    boolean _equals = Objects.equal(args, null);
    if (_equals) {
      Bundle _bundle = new Bundle();
      args = _bundle;
      fragment.setArguments(args);
    }
    args.putString("view_pager_indicator_title", title);
    this.add(fragment);
  }
  
  public Fragment getItem(final int pos) {
    return this.fragments.get(pos);
  }
  
  public int getCount() {
    return this.fragments.size();
  }
  
  public CharSequence getPageTitle(final int pos) {
    CharSequence _xblockexpression = null;
    {
      final Fragment fragment = this.fragments.get(pos);
      final Bundle args = fragment.getArguments();
      // Returns null when the fragment has no arguments or no title key.
      if ((args != null)) {
        String _string = args.getString("view_pager_indicator_title");
        return _string;
      }
    }
    return _xblockexpression;
  }
}

/*
 * Binds and clears the view fields of BrandFilterFragment. inject looks up the show_top, search
 * and filter views through the finder and casts each into its field; reset sets all three fields
 * back to null.
 */
package com.velvavex.android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Views;

import com.velvavex.android.R;

public class BrandFilterFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final com.velvavex.android.fragment.BrandFilterFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.show_top);
    target.showTopCheckBox = (CheckBox) view;
    view = finder.findById(source, R.id.search);
    target.searchEditText = (EditText) view;
    view = finder.findById(source, R.id.filter);
    target.filterButton = (Button) view;
  }

  public static void reset(com.velvavex.android.fragment.BrandFilterFragment target) {
    target.showTopCheckBox = null;
    target.searchEditText = null;
    target.filterButton = null;
  }
}

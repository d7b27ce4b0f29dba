/*
 * Butter Knife-style view injection for ProductSearchBoxFragment. inject looks up the search field
 * and the voice and scan buttons by id in the source through the finder, and casts them into the
 * fragment's fields. reset sets the same three fields back to null. If a layout uses other widget
 * types under these ids, the casts throw ClassCastException.
 */
package com.velvavex.android.fragment;

import android.view.View;

import butterknife.Views;

public class ProductSearchBoxFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final com.velvavex.android.fragment.ProductSearchBoxFragment target, Object source) {
    View view;
    view = finder.findById(source, com.velvavex.android.R.id.product_search);
    target.searchEditText = (android.widget.EditText) view;
    view = finder.findById(source, com.velvavex.android.R.id.voice_search);
    target.voiceSearchButton = (android.widget.ImageButton) view;
    view = finder.findById(source, com.velvavex.android.R.id.scan);
    target.scanButton = (android.widget.ImageButton) view;
  }

  /**
   * After reset, code that checks these fields for null, such as setSearch, treats the fragment as
   * having no view.
   */
  public static void reset(com.velvavex.android.fragment.ProductSearchBoxFragment target) {
    target.searchEditText = null;
    target.voiceSearchButton = null;
    target.scanButton = null;
  }
}

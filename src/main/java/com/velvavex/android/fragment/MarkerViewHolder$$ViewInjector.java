/*
 * Binds a MarkerViewHolder's name and location fields to the views with the platform ids text1 and
 * text2, found through the finder in the given source. reset sets both fields back to null.
 */
package com.velvavex.android.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

public class MarkerViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final com.velvavex.android.fragment.MarkerViewHolder target, Object source) {
    View view;
    view = finder.findById(source, android.R.id.text2);
    target.location = (android.widget.TextView) view;
    view = finder.findById(source, android.R.id.text1);
    target.name = (android.widget.TextView) view;
  }

  public static void reset(com.velvavex.android.fragment.MarkerViewHolder target) {
    target.location = null;
    target.name = null;
  }
}

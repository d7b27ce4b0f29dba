/*
 * Fills ProductSearchFragment.progressView with the progress container found in the given source
 * when Views.inject runs, and sets it back to null on reset.
 */
package com.velvavex.android.fragment;

import android.view.View;

import butterknife.Views;

import com.velvavex.android.R;

public class ProductSearchFragment$$ViewInjector {
  public static void inject(final Views.Finder finder, final com.velvavex.android.fragment.ProductSearchFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.progressContainer);
    target.progressView = view;
  }

  public static void reset(com.velvavex.android.fragment.ProductSearchFragment target) {
    target.progressView = null;
  }
}

/*
 * Sets RedeemPerkFragment.doneButton to the view with id done, cast to Button, and sets it back to
 * null on reset.
 */
package com.velvavex.android.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Views;

import com.velvavex.android.R;

public class RedeemPerkFragment$$ViewInjector {
  public static void inject(final Views.Finder finder, final com.velvavex.android.fragment.RedeemPerkFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.done);
    target.doneButton = (Button) view;
  }

  public static void reset(com.velvavex.android.fragment.RedeemPerkFragment target) {
    target.doneButton = null;
  }
}

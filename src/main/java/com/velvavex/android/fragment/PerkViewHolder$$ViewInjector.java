/*
 * Binds a PerkViewHolder's name and thumbnail fields to views found by id in a source object, and
 * reset sets both back to null.
 */
package com.velvavex.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import com.velvavex.android.R;

public class PerkViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final PerkViewHolder target, Object source) {
    View view;
    // Each lookup is cast straight to the field's widget type.
    view = finder.findById(source, android.R.id.text1);
    target.name = (TextView) view;
    view = finder.findById(source, R.id.thumbnail);
    target.thumbnail = (ImageView) view;
  }

  public static void reset(PerkViewHolder target) {
    target.name = null;
    target.thumbnail = null;
  }
}

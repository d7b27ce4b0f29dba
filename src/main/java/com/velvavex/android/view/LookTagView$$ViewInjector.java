/*
 * Binds a LookTagView's delete button and text view by resource id through the supplied finder,
 * casting them to the field types; reset sets both fields back to null.
 */
package com.velvavex.android.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Views;

import com.velvavex.android.R;

public class LookTagView$$ViewInjector {
  public static void inject(Views.Finder finder, final LookTagView target, Object source) {
    View view;
    view = finder.findById(source, R.id.delete);
    target.deleteButton = (ImageButton) view;
    view = finder.findById(source, R.id.text);
    target.textView = (TextView) view;
  }

  public static void reset(LookTagView target) {
    target.deleteButton = null;
    target.textView = null;
  }
}

/*
 * Binds and clears the three view fields of ForgotPasswordFragment: inject looks up the submit,
 * cancel and email views by id in the source and casts them, and reset sets the same fields back
 * to null.
 */
package com.velvavex.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Views;

import com.velvavex.android.R;

public class ForgotPasswordFragment$$ViewInjector {
  public static void inject(final Views.Finder finder, final ForgotPasswordFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.submit);
    target.submit = (Button) view;
    view = finder.findById(source, R.id.cancel);
    target.cancel = (Button) view;
    view = finder.findById(source, R.id.email);
    target.email = (EditText) view;
  }

  public static void reset(ForgotPasswordFragment target) {
    target.submit = null;
    target.cancel = null;
    target.email = null;
  }
}

/*
 * Binds the account form's widgets. inject looks up each view by its ID in the given source and
 * stores it in the matching field of the fragment, casting it to the field's type. reset sets each
 * of those fields back to null. The fields handled by the two methods must stay in step.
 */
package com.velvavex.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Views;

import com.velvavex.android.R;

import net.kapati.widgets.DatePicker;

public class CreateAccountFragment$$ViewInjector {
  /**
   * If a layout element has a different widget type from its field, that field's cast throws
   * ClassCastException.
   */
  public static void inject(Views.Finder finder, final com.velvavex.android.activity.CreateAccountFragment target, Object source) {
  View view;
  view = finder.findById(source, R.id.birthday);
  target.birthday = (DatePicker) view;
  view = finder.findById(source, R.id.cancel);
  target.cancel = (Button) view;
  view = finder.findById(source, R.id.confirm_password);
  target.confirmPassword = (EditText) view;
  view = finder.findById(source, R.id.email);
  target.email = (EditText) view;
  view = finder.findById(source, R.id.first_name);
  target.firstName = (EditText) view;
  view = finder.findById(source, R.id.last_name);
  target.lastName = (EditText) view;
  view = finder.findById(source, R.id.password);
  target.password = (EditText) view;
  view = finder.findById(source, R.id.submit);
  target.submit = (Button) view;
  view = finder.findById(source, R.id.tos_link);
  // The terms link is stored as a plain View, so any view type works here.
  target.tosLink = view;
  }

  /**
   * Clears exactly the nine fields that inject sets.
   */
  public static void reset(com.velvavex.android.activity.CreateAccountFragment target) {
    target.birthday = null;
    target.cancel = null;
    target.confirmPassword = null;
    target.email = null;
    target.firstName = null;
    target.lastName = null;
    target.password = null;
    target.submit = null;
    target.tosLink = null;
  }
}

/*
 * Copies the row's name label, thumbnail and follow button out of an inflated row into a
 * FollowableUserListRowViewHolder's fields, and clears them again; Butter Knife's Views.inject
 * reaches this class by its name.
 */
package com.velvavex.android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import com.velvavex.android.R;

public class FollowableUserListRowViewHolder$$ViewInjector {
  /**
   * Each cast throws ClassCastException if the view with that id in the layout has another type.
   */
  public static void inject(Views.Finder finder, final FollowableUserListRowViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.name);
    target.name = (TextView) view;
    view = finder.findById(source, R.id.thumbnail);
    target.thumbnail = (ImageView) view;
    view = finder.findById(source, R.id.follow_button);
    target.followButton = (Button) view;
  }

  public static void reset(FollowableUserListRowViewHolder target) {
    target.name = null;
    target.thumbnail = null;
    target.followButton = null;
  }
}

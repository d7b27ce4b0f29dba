/*
 * Binds one user row: the name goes into the standard text1 view and the picture, fetched through
 * the shared Picasso instance, into the thumbnail. The views are found once in the constructor and
 * reused for every user the row shows.
 */
package com.velvavex.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.madgag.android.listviews.ViewHolder;
import com.velvavex.android.R;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.model.User;

public class UserListRowViewHolder implements ViewHolder<User> {

  private final ImageView thumbnail;
  private final TextView title;
  private final PrApp app;

  public UserListRowViewHolder(final View view, final PrApp app) {
    this.app = app;
    View _findViewById = view.findViewById(R.id.thumbnail);
    this.thumbnail = ((ImageView) _findViewById);
    View _findViewById_1 = view.findViewById(android.R.id.text1);
    this.title = ((TextView) _findViewById_1);
  }

  @Override
  public void updateViewFor(final User user) {
    this.title.setText(user.name);
    // Clearing first stops a reused row from showing the previous user's picture while the new one
    // loads.
    this.thumbnail.setImageDrawable(null);
    PrApp.getPicasso().load(user.picture_url).into(this.thumbnail);
  }
}

/*
 * Binds one category row. The constructor looks up the thumbnail, title and summary views in the
 * row once. updateViewFor is then called each time the row shows a category: it fills the title
 * and summary, clears the thumbnail, and asks Picasso to load the category image into it.
 */
package com.velvavex.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.madgag.android.listviews.ViewHolder;
import com.velvavex.android.R;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.model.Category;

@SuppressWarnings("all")
public class PopularCategoryListRowViewHolder implements ViewHolder<Category> {
  private final PrApp app;
  
  private ImageView thumbnail;
  
  private TextView categoryTitle;
  
  private TextView categorySummary;
  
  /**
   * The row layout must contain all three ids. If one is missing, its field stays null and
   * updateViewFor throws a NullPointerException on its first use.
   */
  public PopularCategoryListRowViewHolder(final View rowView, final PrApp app) {
    this.app = app;
    View _findViewById = rowView.findViewById(R.id.thumbnail);
    this.thumbnail = ((ImageView) _findViewById);
    View _findViewById_1 = rowView.findViewById(R.id.category_title);
    this.categoryTitle = ((TextView) _findViewById_1);
    View _findViewById_2 = rowView.findViewById(R.id.category_summary);
    this.categorySummary = ((TextView) _findViewById_2);
  }
  
  public void updateViewFor(final Category category) {
    String _name = category.name;
    this.categoryTitle.setText(_name);
    String _description = category.description;
    this.categorySummary.setText(_description);
    // Clearing the drawable before the load starts keeps a reused row from briefly showing the
    // previous category's image.
    this.thumbnail.setImageDrawable(null);
    // An empty image_url is passed to Picasso as null, which it takes as no image (and which
    // cancels a load still pending for the row); an empty path it would reject.
    com.squareup.picasso.Picasso _picasso = PrApp.getPicasso();
    String _image_url = com.google.common.base.Strings.emptyToNull(category.image_url);
    com.squareup.picasso.RequestCreator _load = _picasso.load(_image_url);
    _load.into(this.thumbnail);
  }
}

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
  
  public PopularCategoryListRowViewHolder(final View rowView, final PrApp app) {
    this.app = app;
    View _findViewById = rowView.findViewById(R.id.thumbnail);
    this.thumbnail = ((ImageView) _findViewById);
    View _findViewById_1 = rowView.findViewById(R.id.category_title);
    this.categoryTitle = ((TextView) _findViewById_1);
    View _findViewById_2 = rowView.findViewById(R.id.category_summary);
    this.categorySummary = ((TextView) _findViewById_2);
  }
  
  /**
   * Called for each row bind; row views are recycled, so every field is overwritten.
   */
  public void updateViewFor(final Category category) {
    String _name = category.name;
    this.categoryTitle.setText(_name);
    String _description = category.description;
    this.categorySummary.setText(_description);
    // Clears the previous row's image first so a recycled row never shows a stale thumbnail while
    // Picasso loads the new one.
    this.thumbnail.setImageDrawable(null);
    // Unlike ProductListRowViewHolder, image_url is passed to Picasso here without a null or empty
    // check.
    com.squareup.picasso.Picasso _picasso = PrApp.getPicasso();
    String _image_url = category.image_url;
    com.squareup.picasso.RequestCreator _load = _picasso.load(_image_url);
    _load.into(this.thumbnail);
  }
}

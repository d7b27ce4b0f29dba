/*
 * Binds one product row. The constructor looks up the thumbnail, title, rating bar and
 * review-count views once. updateViewFor writes the name, the rating and a count such as "(12
 * total)", clears the thumbnail, and then either starts a Picasso image load or cancels any
 * pending load for that view.
 */
package com.velvavex.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.common.base.Objects;
import com.madgag.android.listviews.ViewHolder;
import com.velvavex.android.R;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.model.Product;

@SuppressWarnings("all")
public class ProductListRowViewHolder implements ViewHolder<Product> {
  private final PrApp app;
  
  private final ImageView thumbnail;
  
  private final TextView productTitle;
  
  private final RatingBar productRating;
  
  private final TextView productReviewCount;
  
  public ProductListRowViewHolder(final View rowView, final PrApp app) {
    this.app = app;
    View _findViewById = rowView.findViewById(R.id.thumbnail);
    this.thumbnail = ((ImageView) _findViewById);
    View _findViewById_1 = rowView.findViewById(R.id.product_title);
    this.productTitle = ((TextView) _findViewById_1);
    View _findViewById_2 = rowView.findViewById(R.id.product_rating);
    this.productRating = ((RatingBar) _findViewById_2);
    View _findViewById_3 = rowView.findViewById(R.id.product_review_count);
    this.productReviewCount = ((TextView) _findViewById_3);
  }
  
  public void updateViewFor(final Product product) {
    String _name = product.name;
    this.productTitle.setText(_name);
    float _rating = product.rating;
    this.productRating.setRating(_rating);
    // The count is wrapped in text. For example, a review_count of 12 gives "(12 total)", which is
    // set as a CharSequence.
    StringBuilder _stringBuilder = new StringBuilder();
    StringBuilder _append = _stringBuilder.append("(");
    StringBuilder _append_1 = _append.append(product.review_count);
    StringBuilder _append_2 = _append_1.append(" total)");
    this.productReviewCount.setText(_append_2);
    // Clearing first means the row shows no image until the new load finishes, instead of the
    // image from the row's previous use.
    this.thumbnail.setImageDrawable(null);
    String _image_url = product.image_url;
    // A null or empty image_url skips the Picasso load, cancels a pending one and leaves the
    // thumbnail blank.
    boolean _notEquals = (!Objects.equal(_image_url, null));
    boolean _and = false;
    if (!_notEquals) {
      _and = false;
    } else {
      String _image_url_1 = product.image_url;
      // isEmpty is reached only after null has been ruled out, so a null image_url never gets here
      // and never throws.
      boolean _isEmpty = _image_url_1.isEmpty();
      boolean _not = (!_isEmpty);
      _and = (_notEquals && _not);
    }
    if (_and) {
      com.squareup.picasso.Picasso _picasso = PrApp.getPicasso();
      String _image_url_2 = product.image_url;
      com.squareup.picasso.RequestCreator _load = _picasso.load(_image_url_2);
      _load.into(this.thumbnail);
    } else {
      // A load still pending for the recycled row would draw the previous product's image.
      PrApp.getPicasso().cancelRequest(this.thumbnail);
    }
  }
}

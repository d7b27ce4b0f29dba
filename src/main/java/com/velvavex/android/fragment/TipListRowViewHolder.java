/*
 * Binds one tip row. The constructor looks up the thumbnail and the two text views once from the
 * row view, and updateViewFor fills them from a Tip with the product name, the tip body and the
 * product image.
 */
package com.velvavex.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.madgag.android.listviews.ViewHolder;
import com.velvavex.android.R;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.model.Tip;

@SuppressWarnings("all")
public class TipListRowViewHolder implements ViewHolder<Tip> {
  private final PrApp app;
  
  private final ImageView thumbnail;
  
  private final TextView productName;
  
  private final TextView tipBody;
  
  public TipListRowViewHolder(final View snippet, final PrApp app) {
    this.app = app;
    View _findViewById = snippet.findViewById(R.id.thumbnail);
    this.thumbnail = ((ImageView) _findViewById);
    View _findViewById_1 = snippet.findViewById(android.R.id.text1);
    this.productName = ((TextView) _findViewById_1);
    View _findViewById_2 = snippet.findViewById(android.R.id.text2);
    this.tipBody = ((TextView) _findViewById_2);
  }
  
  @Override
  public void updateViewFor(final Tip tip) {
    String _name = tip.product.name;
    this.productName.setText(_name);
    String _body = tip.body;
    this.tipBody.setText(_body);
    // The old image is cleared before Picasso loads the new URL, so a reused row shows no stale
    // picture while the load runs.
    this.thumbnail.setImageDrawable(null);
    PrApp.getPicasso().load(tip.product.image_url).into(this.thumbnail);
  }
}

/*
 * Adds empty gap views above and below a ListView when asked and records each one under
 * "headerGap" or "footerGap" in the map that extensions.crammed gives for that list. It then sets
 * matching side padding and transparent dividers from a single dimension resource, so the rows
 * appear as separated cards.
 */
package com.velvavex.android.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.calretra.util.Extensions;
import com.calretra.util.IntegerExtension;
import com.velvavex.android.R;

import java.util.Map;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class ListViewUtil {
  @Inject
  @Extension
  static Extensions extensions;
  
  public static void applyCardStyle(final ListView listView, final boolean addTopGap, final boolean addBottomGap, final Context context) {
    if (addTopGap) {
      final View v = new View(context);
      // operator_doubleArrow runs the block on the new view and returns that same view, so the
      // view is recorded before it is attached as a header.
      View _doubleArrow = ObjectExtensions.<View>operator_doubleArrow(v, new Procedures.Procedure1<View>() {
        public void apply(final View it) {
          Map<String,Object> _crammed = ListViewUtil.extensions.crammed(listView);
          _crammed.put("headerGap", it);
        }
      });
      listView.addHeaderView(_doubleArrow);
    }
    if (addBottomGap) {
      final View v = new View(context);
      View _doubleArrow = ObjectExtensions.<View>operator_doubleArrow(v, new Procedures.Procedure1<View>() {
        public void apply(final View it) {
          Map<String,Object> _crammed = ListViewUtil.extensions.crammed(listView);
          _crammed.put("footerGap", it);
        }
      });
      listView.addFooterView(_doubleArrow);
    }
    // One margin value serves as both horizontal padding and divider height, so the space between
    // rows equals the side insets.
    final int margin = IntegerExtension.toPxFromRes(R.dimen.primp_default_tight_margin, context);
    listView.setPadding(margin, 0, margin, 0);
    // ColorDrawable(0) is fully transparent. setDividerHeight must follow setDivider, because
    // setDivider resets the height from the drawable.
    listView.setDivider(new ColorDrawable(0));
    listView.setDividerHeight(margin);
  }
}

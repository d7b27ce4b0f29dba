/*
 * Adapts a list of items to rows for a sticky-header list view. The base adapter inflates each row
 * and builds its view holder reflectively, while functions from the caller give each item its
 * stable id, its header id and its header text. Whether a row is enabled depends on a disable-all
 * switch, which takes priority, and an optional per-item predicate. Header views are inflated on
 * demand or recycled; the top padding is zeroed for position 0 and restored for other positions
 * from a value saved on the view when it was inflated.
 */
package com.velvavex.android.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretra.util.Extensions;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.google.common.base.Objects;
import com.madgag.android.listviews.ReflectiveHolderFactory;
import com.madgag.android.listviews.ViewHolder;
import com.madgag.android.listviews.ViewHoldingListAdapter;
import com.madgag.android.listviews.ViewInflator;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.Functions.Function2;

public class BaseViewHoldingListAdapter<T> extends ViewHoldingListAdapter<T> implements StickyListHeadersAdapter {

    /**
     * Filled by the InjectUtil call in the constructor; getHeaderView uses it to store and read
     * back each header's original top padding.
     */
    @Inject
    @Extension
    Extensions extensions;

    /**
     * Mirrors the list given to the base adapter so that getList can return it; setList keeps the
     * two in step.
     */
    private List<T> list;

    private final Context context;
    private final int headerViewResId;
    private final Function1<T, Long> idRetriever;
    /**
     * Header functions receive the item and its position; both are null when the short constructor
     * is used.
     */
    private final Function2<T, Integer, Long> headerIdFn;
    private final Function2<T, Integer, String> headerTextFn;
    /**
     * While null, every row is enabled unless _disableAllItems is set.
     */
    private Function1<T, Boolean> _isEnabledFn;
    private boolean _disableAllItems = false;

    public boolean isDisableAllItems() {
        return _disableAllItems;
    }

    public void setDisableAllItems(boolean disableAllItems) {
        this._disableAllItems = disableAllItems;
    }

    public Function1<T, Boolean> getIsEnabledFn() {
        return _isEnabledFn;
    }

    public void setIsEnabledFn(Function1<T, Boolean> isEnabledFn) {
        this._isEnabledFn = isEnabledFn;
    }

    public BaseViewHoldingListAdapter(List<T> items,
                                      Context context,
                                      int rowViewResId,
                                      Function1<T, Long> idRetriever,
                                      Class<? extends ViewHolder<T>> viewHolderClass,
                                      Object[] viewHolderCtorArgs,
                                      int headerViewResId,
                                      Function2<T, Integer, Long> headerIdFn,
                                      Function2<T, Integer, String> headerTextFn) {
        super(items,
                new ViewInflator(ContextExtension.getLayoutInflater(context), rowViewResId),
                ReflectiveHolderFactory.reflectiveFactoryFor(viewHolderClass, viewHolderCtorArgs) );
        // Must run before any header view is built, because getHeaderView dereferences extensions.
        InjectUtil.inject(context, this);
        this.context = context;
        this.list = items;
        this.idRetriever = idRetriever;
        this.headerViewResId = headerViewResId;
        this.headerTextFn = headerTextFn;
        this.headerIdFn = headerIdFn;
    }

    public BaseViewHoldingListAdapter(List<T> items,
                                      Context context,
                                      int rowViewResId,
                                      Function1<T, Long> idRetriever,
                                      Class<? extends ViewHolder<T>> viewHolderClass,
                                      Object... viewHolderCtorArgs) {
        // Passes no header layout and null header functions, so this form suits lists that never
        // request sticky headers.
        this(items, context, rowViewResId, idRetriever, viewHolderClass, viewHolderCtorArgs, 0, null, null);
    }

    @Override
    public long getItemId(int position) {
        T item = getItem(position);
        // Each item's id must be unique and must not change, because hasStableIds reports true.
        long itemId = idRetriever.apply(item);
        return itemId;
    }

    /**
     * Ids come from the items themselves, so checked ids survive list changes.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reports false while all items are disabled or a per-item function is set, so the list
        // then asks isEnabled for each row.
        return !isDisableAllItems() && Objects.equal(getIsEnabledFn(), null);
    }

    @Override
    public boolean isEnabled(int position) {
        boolean isEnabled = true;
        // The disable-all switch overrides the predicate: with both set, every row is disabled and
        // the predicate is never called.
        if (isDisableAllItems()) {
            isEnabled = false;
        } else {
            if ((!Objects.equal(getIsEnabledFn(), null))) {
                isEnabled = getIsEnabledFn().apply(getItem(position));
            }
        }
        return isEnabled;
    }

    @Override
    public void setList(List<T> l) {
        super.setList(l);
        list = l;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public long getHeaderId(int i) {
        T item = this.getItem(i);
        // Consecutive items that return the same id are grouped under one header, so all items of
        // a section must map to the same value.
        long id = headerIdFn.apply(item, i);
        return id;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View headerView;
        boolean _notEquals = (!Objects.equal(convertView, null));
        if (_notEquals) {
            headerView = convertView;
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            headerView = inflater.inflate(headerViewResId, null, false);
            // Saved only on fresh inflation, because a recycled view's current top padding may
            // already have been zeroed for position 0.
            this.extensions.crammed(headerView).put("originalTopPadding", headerView.getPaddingTop());
        }

        // The header layout must contain a TextView with id android.R.id.text1; it is cast without
        // a check.
        View labelView = headerView.findViewById(android.R.id.text1);
        T item = this.getItem(position);
        String text = headerTextFn.apply(item, position);
        ((TextView)labelView).setText(text);

        int paddingLeft = headerView.getPaddingLeft();
        Integer paddingTop;
        // Example: a header inflated with top padding 12 is set to 0 at position 0; if that view
        // is later recycled at position 7, it gets 12 back from the saved value rather than
        // keeping its current 0.
        if (position == 0) {
            paddingTop = 0;
        } else {
            paddingTop = ((Integer) this.extensions.crammed(headerView, "originalTopPadding"));
        }

        int paddingRight = headerView.getPaddingRight();
        int paddingBottom = headerView.getPaddingBottom();
        headerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return headerView;
    }

}

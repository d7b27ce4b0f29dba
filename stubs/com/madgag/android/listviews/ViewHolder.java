// Replacement for madgag's android-listviews (not served by any registry).
package com.madgag.android.listviews;

public interface ViewHolder<T> {
	void updateViewFor(T item);
}

// Replacement for madgag's android-listviews (not served by any registry).
package com.madgag.android.listviews;

import android.view.View;

public interface ViewHolderFactory<T> {
	ViewHolder<T> createViewHolderFor(View view);
}

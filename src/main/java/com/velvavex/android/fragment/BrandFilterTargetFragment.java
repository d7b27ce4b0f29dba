/*
 * Receives the brand ids checked in BrandFilterFragment.
 */
package com.velvavex.android.fragment;

@SuppressWarnings("all")
public interface BrandFilterTargetFragment {

	public void onBrandsFiltered(final long[] brandIds);
}

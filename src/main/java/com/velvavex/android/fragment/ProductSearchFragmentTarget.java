/*
 * Receives the product picked in a ProductSearchFragment that targets it.
 */
package com.velvavex.android.fragment;

import com.velvavex.android.server.model.Product;

public interface ProductSearchFragmentTarget {
	public void onProductSelected(Product p);
}

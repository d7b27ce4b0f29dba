/*
 * Binds the fragment's search box, progress container and search bar from a source view by id, and
 * clears them again. inject casts each found view to the field's type, so the layout must hold
 * views of those kinds; reset nulls the fields so the fragment drops its view references.
 */
package com.velvavex.android.fragment;

import butterknife.Views;

import com.velvavex.android.R;

public class FollowableUserListFragment$$ViewInjector {
    public static void inject(final Views.Finder finder, final com.velvavex.android.fragment.FollowableUserListFragment target, final Object source) {
        final android.view.View __view1 = finder.findById(source, R.id.search_box);
        target.searchBox = (android.widget.EditText) __view1;
        
        final android.view.View __view2 = finder.findById(source, R.id.progressContainer);
        target.progressView = __view2;
        
        final android.view.View __view3 = finder.findById(source, R.id.search_bar);
        target.searchBar = (android.view.ViewGroup) __view3;
        
    }
    
    public static void reset(final com.velvavex.android.fragment.FollowableUserListFragment target) {
        target.searchBox = null;
        target.progressView = null;
        target.searchBar = null;
    }
}

/*
 * Receives TopLevelNavigationEvent posts from the bus and swaps the named fragment into the
 * activity's content area. onAttach requires a MainActivity host and keeps a reference to it, and
 * each handled event ends by having its sliding menu show the content. Events that arrive while
 * this fragment is not resumed are logged and dropped.
 */
package com.velvavex.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.common.base.Objects;
import com.velvavex.android.activity.MainActivity;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.squareup.otto.Subscribe;

import org.eclipse.xtext.xbase.lib.Exceptions;

import roboguice.util.Ln;

/**
 * Fragment that manages top-level navigation
 */
@SuppressWarnings("all")
public class TopLevelNavigationControllerFragment extends BaseSherlockFragment {
  private MainActivity mainActivity;
  
  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // Any other host type fails at once with an IllegalStateException naming its class, since the
    // handler below needs the sliding menu.
    if ((!(activity instanceof MainActivity))) {
      String _name = activity.getClass().getName();
      String _plus = ("Cannot use this fragment with other activity type: " + _name);
      throw new IllegalStateException(_plus);
    }
    this.mainActivity = ((MainActivity) activity);
  }
  
  @Subscribe
  public void onTopLevelNavigation(final TopLevelNavigationEvent event) {
    try {
      boolean _isResumed = this.isResumed();
      final boolean shouldDrop = (!_isResumed);
      // Fragment transactions committed after the activity has saved its state throw an exception,
      // so navigation is refused unless this fragment is resumed.
      if (shouldDrop) {
        Ln.e("Not resumed, so dropping navigation event on the ground");
      } else {
        Class<?> _fragmentClass = event.getFragmentClass();
        // newInstance needs a public no-argument constructor on the fragment class; its checked
        // exceptions are rethrown unchanged through sneakyThrow at the end.
        final Fragment topLevelFragment = ((Fragment) _fragmentClass.newInstance());
        Bundle _fragmentArguments = event.getFragmentArguments();
        topLevelFragment.setArguments(_fragmentArguments);
        Fragment _targetFragment = event.getTargetFragment();
        boolean _notEquals = (!Objects.equal(_targetFragment, null));
        if (_notEquals) {
          Fragment _targetFragment_1 = event.getTargetFragment();
          // Request code 0 is used for every target fragment.
          topLevelFragment.setTargetFragment(_targetFragment_1, 0);
        }
        boolean _isResumed_1 = topLevelFragment.isResumed();
        final boolean differentFragment = (!_isResumed_1);
        if (differentFragment) {
          FragmentActivity _activity = this.getActivity();
          FragmentManager _supportFragmentManager = _activity.getSupportFragmentManager();
          FragmentTransaction _beginTransaction = _supportFragmentManager.beginTransaction();
          int _content = android.R.id.content;
          String _tag = this.getTag();
          // The new fragment replaces whatever is in android.R.id.content and takes this
          // controller's tag. When the event asks for it, the transaction joins the back stack
          // under the class's simple name, for example "TipListFragment".
          FragmentTransaction _replace = _beginTransaction.replace(_content, topLevelFragment, _tag);
          final FragmentTransaction tx = _replace;
          boolean _isSaveOnBackStack = event.isSaveOnBackStack();
          if (_isSaveOnBackStack) {
            Class<?> _fragmentClass_1 = event.getFragmentClass();
            String _simpleName = _fragmentClass_1.getSimpleName();
            tx.addToBackStack(_simpleName);
          }
          tx.commit();
        }
        this.mainActivity.getSlidingMenu().showContent();
      }
    } catch (Throwable _e) {
      throw Exceptions.sneakyThrow(_e);
    }
  }
}

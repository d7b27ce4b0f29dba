/*
 * Google Maps' support map fragment that keeps a typed reference to its hosting activity while
 * attached, and answers the activity's menu callbacks with no items and no handling.
 */
package com.calretra.util;

import android.app.Activity;
import android.support.v4.app.Watson;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment with ActionBarSherlock's menu callbacks, which the SherlockFragmentActivity
 * hands to its fragments.
 */
public class SherlockMapFragment extends SupportMapFragment implements Watson.OnCreateOptionsMenuListener,
    Watson.OnPrepareOptionsMenuListener, Watson.OnOptionsItemSelectedListener {

  private SherlockFragmentActivity activity;

  public SherlockFragmentActivity getSherlockActivity() {
    return activity;
  }

  @Override
  public void onAttach(final Activity activity) {
    // Only a SherlockFragmentActivity dispatches the menu callbacks below.
    this.activity = (SherlockFragmentActivity) activity;
    // The cast runs before super.onAttach, so a host of any other type throws ClassCastException
    // and the fragment never attaches.
    super.onAttach(activity);
  }

  @Override
  public void onDetach() {
    // Cleared so that getSherlockActivity returns null once the fragment is detached.
    activity = null;
    super.onDetach();
  }

  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
  }

  public void onPrepareOptionsMenu(final Menu menu) {
  }

  public boolean onOptionsItemSelected(final MenuItem item) {
    // False leaves the item for the activity or for other fragments to handle.
    return false;
  }
}

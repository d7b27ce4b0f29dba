/*
 * Shows developer preferences loaded from the settings XML. Whenever the screen pauses, it posts a
 * ServerAddressChangedEvent on the injected bus.
 */
package com.velvavex.android.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.velvavex.android.R;
import com.velvavex.android.bus.ServerAddressChangedEvent;
import com.velvavex.android.util.InjectUtil;
import com.squareup.otto.Bus;

import javax.inject.Inject;

@SuppressWarnings("all")
public class DevSettingsActivity extends PreferenceActivity {
  @Inject
  Bus bus;
  
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must run before onPause, which uses the bus.
    InjectUtil.inject(this);
    this.addPreferencesFromResource(R.xml.settings);
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    // Posted on every pause, whether or not anything changed, so listeners re-read the server
    // setting each time.
    ServerAddressChangedEvent _serverAddressChangedEvent = new ServerAddressChangedEvent();
    this.bus.post(_serverAddressChangedEvent);
  }
}

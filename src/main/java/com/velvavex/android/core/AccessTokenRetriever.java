package com.velvavex.android.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.google.common.base.Objects;
import com.velvavex.android.bus.AccessTokenChangeEvent;
import com.velvavex.android.util.InjectUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * Headless fragment that waits on the event bus for a non-null access token and hands it to a
 * callback. retrieve() builds an instance, adds it to the given FragmentManager and returns it;
 * onResume then registers it on the bus, onPause unregisters it, and stop() removes it again. With
 * singleFire set it removes itself after the first token; otherwise it keeps delivering tokens
 * until stop() is called.
 */
public class AccessTokenRetriever extends Fragment {

    @Inject
    PrApp app;
    @Inject
    protected Bus bus;

    private final FragmentManager fragmentManager;
    private final boolean singleFire;
    private final Procedures.Procedure2<AccessTokenRetriever, String> callback;
    private final boolean stopImmediately;

    public static AccessTokenRetriever retrieve (FragmentManager fm, boolean singleFire, Procedures.Procedure2<AccessTokenRetriever, String> callback) {
        AccessTokenRetriever retriever = new AccessTokenRetriever (fm, singleFire, callback);
        fm.beginTransaction ().add (retriever, null).commit ();
        return retriever;
    }

    /**
     * Used when the framework recreates the fragment: there is no callback to deliver to, so
     * stopImmediately makes onResume remove the instance instead of registering it.
     */
    public AccessTokenRetriever () {
        fragmentManager = null;
        callback = null;
        singleFire = true;
        stopImmediately = true;
    }

    private AccessTokenRetriever (FragmentManager fragmentManager, boolean singleFire, Procedures.Procedure2<AccessTokenRetriever, String> callback) {
        this.fragmentManager = fragmentManager;
        this.singleFire = singleFire;
        this.callback = callback;
        stopImmediately = false;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // Fills app and bus, which must happen before onResume uses bus.
        InjectUtil.inject (this);
    }

    @Override
    public void onResume () {
        super.onResume ();
        if (stopImmediately) {
            stop ();
        } else {
            bus.register (this);
        }
    }

    @Override
    public void onPause () {
        super.onPause ();
        try {
            bus.unregister (this);
        } catch (final Throwable _t) {
            // An instance removed in onResume never registered, so unregistering it raises
            // IllegalArgumentException, which is ignored; any other failure is rethrown unchecked.
            if (_t instanceof IllegalArgumentException) {
                final IllegalArgumentException e = (IllegalArgumentException) _t;
                // not registered: nothing to unregister
            } else {
                throw Exceptions.sneakyThrow (_t);
            }
        }
    }

    public int stop () {
        // A recreated instance has no manager of its own and uses the one that restored it.
        // Returns 0 when there is no manager, otherwise the commit id.
        FragmentManager fm = Objects.equal (fragmentManager, null) ? getFragmentManager () : fragmentManager;
        return Objects.equal (fm, null) ? 0 : fm.beginTransaction ().remove (this).commit ();
    }

    @Subscribe
    public int onAccessTokenChange (AccessTokenChangeEvent event) {
        int result = 0;
        // Null tokens are ignored and the method returns 0. Otherwise the callback runs before
        // stop(), so it still sees the fragment attached, and the return value is stop's commit
        // id.
        if (! Objects.equal (event.getAccessToken (), null)) {
            final String accessToken = event.getAccessToken ();
            callback.apply (this, accessToken);
            if (singleFire) {
                result = stop ();
            }
        }
        return result;
    }
}

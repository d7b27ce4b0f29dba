package com.velvavex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.squareup.otto.Bus;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.util.CroutonController;
import com.velvavex.android.util.InjectUtil;

import javax.inject.Inject;

/**
 * Headless fragment for work that needs the fragment lifecycle, such as a Facebook session or a
 * location client. start adds it to the given manager; fire hands on a result and, for a
 * single-fire fragment, removes it.
 */
public class BaseAsyncFragment extends Fragment {

    @Inject
    PrApp app;
    @Inject
    Bus bus;
    @Inject
    CroutonController croutonController;

    protected final FragmentManager fragmentManager;
    protected final boolean singleFire;
    /**
     * Set on an instance the system re-creates: it has no callback, so it removes itself on resume.
     */
    protected final boolean stopImmediately;

    /**
     * Used by the system on re-creation. With no manager and no callback, stop falls back to
     * getFragmentManager.
     */
    public BaseAsyncFragment () {
        fragmentManager = null;
        singleFire = true;
        stopImmediately = true;
    }

    public BaseAsyncFragment (FragmentManager fragmentManager, boolean singleFire) {
        this.fragmentManager = fragmentManager;
        this.singleFire = singleFire;
        stopImmediately = false;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // Fields are injected here, so app, bus and croutonController are null before onCreate.
        InjectUtil.inject (this);
    }

    @Override
    public void onResume () {
        super.onResume ();
        if (stopImmediately) {
            stop ();
        }
    }

    public int start () {
        // Needs the manager given to the two-argument constructor; the no-argument one stores
        // none.
        return fragmentManager.beginTransaction ().add (this, null).commit ();
    }

    public void fire (Runnable runnable) {
        runnable.run ();
        // A single-fire fragment removes itself after its first result; any other stays until stop
        // is called.
        if (singleFire) {
            stop ();
        }
    }

    public int stop () {
        FragmentManager fm = fragmentManager != null ? fragmentManager : getFragmentManager ();
        // Result is 0 when no manager is found. Committing allows state loss, so removal after
        // state is saved does not throw.
        return fm == null ? 0 : fm.beginTransaction ().remove (this).commitAllowingStateLoss ();
    }

    public PrApp getApp () {
        return app;
    }

    public Bus getBus () {
        return bus;
    }

    public CroutonController getCroutonController () {
        return croutonController;
    }
}

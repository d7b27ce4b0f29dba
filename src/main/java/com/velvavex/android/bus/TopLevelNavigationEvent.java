/*
 * Mutable bus event describing a navigation request: the Fragment class to show, its argument
 * Bundle, an optional target fragment and whether to keep the step on the back stack. Every field
 * can be changed after construction through its setter.
 */
package com.velvavex.android.bus;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class TopLevelNavigationEvent {

    private Class<? extends Fragment> _fragmentClass;
    private Bundle _fragmentArguments;
    private Fragment _targetFragment;
    /**
     * Defaults to true and neither constructor changes it, so only a call to
     * setSaveOnBackStack(false) turns it off.
     */
    private boolean _saveOnBackStack = true;

    public Class<? extends Fragment> getFragmentClass () {
        return _fragmentClass;
    }

    public void setFragmentClass (Class<? extends Fragment> fragmentClass) {
        _fragmentClass = fragmentClass;
    }

    public Bundle getFragmentArguments () {
        return _fragmentArguments;
    }

    public void setFragmentArguments (Bundle fragmentArguments) {
        _fragmentArguments = fragmentArguments;
    }

    public Fragment getTargetFragment () {
        return _targetFragment;
    }

    public void setTargetFragment (Fragment targetFragment) {
        _targetFragment = targetFragment;
    }

    /**
     * Leaves the target fragment null.
     */
    public TopLevelNavigationEvent (Class<? extends Fragment> fragmentClass, Bundle fragmentArguments) {
        setFragmentClass (fragmentClass);
        setFragmentArguments (fragmentArguments);
    }

    public boolean isSaveOnBackStack () {
        return _saveOnBackStack;
    }

    public void setSaveOnBackStack (boolean saveOnBackStack) {
        _saveOnBackStack = saveOnBackStack;
    }

    public TopLevelNavigationEvent (Class<? extends Fragment> fragmentClass,
                                    Bundle fragmentArguments,
                                    Fragment targetFragment) {
        // Delegates to the two-argument constructor first, so the class and arguments are set
        // before the target.
        this (fragmentClass, fragmentArguments);
        setTargetFragment (targetFragment);
    }

}

/*
 * Web screen that opens a URL and lets the back key walk its history. The URL comes from saved
 * instance state after recreation, or else from the "url" argument set by
 * viaTopLevelNavigationEvent, and it loads only into a freshly configured WebView. While the
 * fragment is resumed it registers a back listener with MainActivity, which goes back in web
 * history and reports the press handled, or reports it unhandled when there is no history. A
 * loading crouton is shown before the load and hidden in onPageFinished.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.common.base.Objects;
import com.velvavex.android.activity.MainActivity;
import com.velvavex.android.bus.TopLevelNavigationEvent;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * The BrowserFragment has a URL property in its argument bundle which it navigates
 * to after instantiation.
 *
 *
 */
@SuppressWarnings("all")
public class BrowserFragment extends BaseSherlockWebViewFragment {

    public static TopLevelNavigationEvent viaTopLevelNavigationEvent(final String url) {
        final Bundle args = ObjectExtensions.operator_doubleArrow(
            new Bundle(),
            new Procedures.Procedure1<Bundle>() {
                public void apply(final Bundle it) {
                    it.putString("url", url);
                }
            });
        return new TopLevelNavigationEvent(BrowserFragment.class, args);
    }

    private String initialUrl;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A reused view already shows its page, so loading is skipped.
        Boolean _isUsingSavedView = Boolean.valueOf(this.isUsingSavedView);
        Boolean _not = Boolean.valueOf((!(_isUsingSavedView).booleanValue()));
        if ((_not).booleanValue()) {
            this.getCroutonController().showCrouton("Loading...");
            String _xifexpression = null;
            // Saved state wins over the argument, so a recreated fragment reopens the last page
            // instead of the first.
            if (savedInstanceState != null) {
                _xifexpression = savedInstanceState.getString("url");
            }
            String restoredUrl = _xifexpression;
            boolean _equals = Objects.equal(restoredUrl, null);
            if (_equals) {
                String _string = this.getArguments().getString("url");
                restoredUrl = _string;
            }
            this.initialUrl = restoredUrl;
            this.webView.loadUrl(this.initialUrl);
        }
    }

    public void onResume() {
        super.onResume();
        FragmentActivity _activity = this.getActivity();
        // The cast requires the host to be MainActivity. Adding here and removing in onPause keeps
        // the listener active only while this fragment is resumed.
        MainActivity _mainActivity = ((MainActivity) _activity);
        _mainActivity.addOnBackPressedListener(this.onBackPressedListener);
    }

    public void onPause() {
        super.onPause();
        FragmentActivity _activity = this.getActivity();
        MainActivity _mainActivity = ((MainActivity) _activity);
        _mainActivity.removeOnBackPressedListener(this.onBackPressedListener);
    }

    public void onSaveInstanceState(final Bundle savedState) {
        super.onSaveInstanceState(savedState);
        String _xifexpression = null;
        // Saves the current page when a WebView exists; otherwise it saves the URL first loaded,
        // as after onDestroyView has cleared webView.
        Boolean _notEquals = Boolean.valueOf((!Objects.equal(this.webView, null)));
        if ((_notEquals).booleanValue()) {
            String _url = this.webView.getUrl();
            _xifexpression = _url;
        } else {
            _xifexpression = this.initialUrl;
        }
        savedState.putString("url", _xifexpression);
    }

    /**
     * Returns true when web history handled the press. When the current URL ends with the checkout
     * login path, it goes back two entries instead of one.
     */
    private final Functions.Function0<Boolean> onBackPressedListener = new Functions.Function0<Boolean>() {
        @Override
        public Boolean apply() {
            Boolean _xifexpression = null;
            boolean _canGoBack = BrowserFragment.this.webView.canGoBack();
            if (_canGoBack) {
                String _url = BrowserFragment.this.webView.getUrl();
                boolean _endsWith = _url.endsWith("m.sephora.com/checkout/isLogin.jsp");
                if (_endsWith) {
                    BrowserFragment.this.webView.goBack();
                }
                BrowserFragment.this.webView.goBack();
                _xifexpression = Boolean.valueOf(true);
            } else {
                _xifexpression = Boolean.valueOf(false);
            }
            return _xifexpression;
        }
    };

    public void onPageFinished(final String urlString) {
        super.onPageFinished(urlString);

        this.getCroutonController().hideCrouton();
    }

    /**
     * Overrides the base value of true, so this fragment reports that local URIs are not allowed.
     */
    @Override
    public boolean allowLocalUris() {
        return false;
    }
}

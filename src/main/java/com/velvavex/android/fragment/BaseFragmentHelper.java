/*
 * Holds the lifecycle, menu, request and cache-invalidation logic that a fragment hands off to, so
 * the fragment only forwards its callbacks here. The fragment passes itself in as both the helpee
 * interface and the Fragment. onAttach has to come first so that the Facebook helper exists;
 * onCreate then injects both objects, sets up the form validator and registers both on the event
 * bus, and onDestroy undoes the registration. executeRequest shows a loading message, disables
 * views, obtains an access token and runs a SpiceManager request, and a success may post an
 * InvalidateCacheEvent. onInvalidateCache on each registered helper then flags screens whose
 * displayed cache types were hit.
 */
package com.velvavex.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.calretra.robospice.CallbackRequestListener;
import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.calretra.robospice.RequestManagerExtension;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.slidingmenu.lib.SlidingMenu;
import com.velvavex.android.activity.MainActivity;
import com.velvavex.android.bus.InvalidateCacheEvent;
import com.velvavex.android.bus.RefreshEvent;
import com.velvavex.android.core.AccessTokenRetriever;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.RequestService;
import com.velvavex.android.server.Requests;
import com.velvavex.android.util.CroutonController;
import com.velvavex.android.util.InjectUtil;
import com.velvavex.android.util.ViewEnabler;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

import roboguice.util.Ln;

/**
 * Shared fragment boilerplate for request management, menu items and lifecycle handling.
 *
 */
public class BaseFragmentHelper {

    /**
     * These fields stay null until onCreate runs the injection, so anything that reads them
     * earlier sees null.
     */
    @Inject protected PrApp _app;
    @Inject protected Bus _bus;
    @Inject protected Requests _requests;
    @Inject MixpanelAPI _mixpanel;
    @Inject Picasso _picasso;
    @Inject CroutonController croutonController;
    public PrApp getApp() { return _app; }
    public void setApp(PrApp app) { _app = app; }
    public Bus getBus() { return _bus; }
    public void setBus(Bus bus) { _bus = bus; }
    public Requests getRequests() { return _requests; }
    public void setRequests(Requests requests) { _requests = requests; }
    public MixpanelAPI getMixpanel() { return _mixpanel; }
    public void setMixpanel(MixpanelAPI mixpanel) { _mixpanel = mixpanel; }
    public Picasso getPicasso() { return _picasso; }
    public void setPicasso(Picasso picasso) { _picasso = picasso; }

    /**
     * The helpee has to be a Fragment as well, because it is cast here, and the cast throws
     * ClassCastException otherwise.
     */
    public BaseFragmentHelper(BaseFragmentHelpee helpee) {
        this.helpee = helpee;
        fragment = (Fragment)helpee;
    }

    private final BaseFragmentHelpee helpee; // the fragment being helped
    private final Fragment fragment; // fragment above
    /**
     * There is one SpiceManager per helper. It is started in onStart and asked to stop in onStop,
     * and executeRequest sends both its network requests and its cache reads through it.
     */
    protected final SpiceManager _requestManager = new SpiceManager(RequestService.class);
    public SpiceManager getRequestManager() { return _requestManager; }
    /**
     * Any value other than -1 is applied to the activity's sliding menu in onResume and replaced
     * by full-screen mode in onPause.
     */
    private int _preferredSlidingMenuTouchMode = -1; // -1 means don't change it

    public int getPreferredSlidingMenuTouchMode() { return _preferredSlidingMenuTouchMode; }

    public void setPreferredSlidingMenuTouchMode(int preferredSlidingMenuTouchMode) {
        _preferredSlidingMenuTouchMode = preferredSlidingMenuTouchMode;
    }

    private Validator _formValidator;

    public Validator getFormValidator() { return _formValidator; }
    public void setFormValidator(Validator formValidator) { _formValidator = formValidator; }

    /**
     * When true, onCreateOptionsMenu adds the refresh item, and selecting that item posts a
     * RefreshEvent.
     */
    private boolean _hasRefreshMenuItem = false;

    public boolean getHasRefreshMenuItem() { return _hasRefreshMenuItem; }

    public void setHasRefreshMenuItem(boolean hasRefreshMenuItem) {
        _hasRefreshMenuItem = hasRefreshMenuItem;
    }

    private UiLifecycleHelper fbHelper; // non-null if required fb session

    /**
     * Returns the Facebook lifecycle helper, or null when the helpee needs no session. The
     * lifecycle methods below forward to it only when it is non-null, and its status callback
     * hands every session change back to the helpee.
     */
    public UiLifecycleHelper onAttach(Activity activity) {
        fbHelper = helpee.isFbSessionRequired() ? new UiLifecycleHelper(helpee.getActivity(), new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                helpee.onFbSessionStateChange(session, state, exception);
            }
        })
        : null;
        return fbHelper;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Set here and cleared at the end of onPause, so isCreating reports true from creation
        // until the first pause.
        isCreating = true;
        // Injection has to come before croutonController.init and the bus registration below,
        // because both of those fields are null until it runs.
        InjectUtil.inject(helpee.getActivity(), this);
        InjectUtil.inject(helpee.getActivity(), helpee);
        Activity a = helpee.getActivity();
        croutonController.init(a);
        if (fbHelper != null)
            fbHelper.onCreate(savedInstanceState);

        // operator_doubleArrow passes the new validator to the procedure and then returns it, so
        // the stored validator already reports its results to the helpee.
        setFormValidator(ObjectExtensions.operator_doubleArrow(new Validator(helpee),
                new Procedures.Procedure1<Validator>() {
            @Override
            public void apply(Validator it) {
                it.setValidationListener(helpee);
            }
        }));
        // Registering this helper lets onRefresh and onInvalidateCache receive bus events.
        // onDestroy unregisters both the helpee and the helper.
        getBus().register(helpee);
        getBus().register(this);
    }

    public void onStart() { getRequestManager().start(helpee.getActivity()); }

    public void onStop() { 
        // shouldStop is only called on a manager that was started.
        if (getRequestManager().isStarted()) {
            getRequestManager().shouldStop();
        }
    }
    
    public void onDestroy() { 
        if (fbHelper != null)
            fbHelper.onDestroy();
        getBus().unregister(helpee);
        getBus().unregister(this);

    }

    public void onResume() {
        if (fbHelper != null)
            fbHelper.onResume();
        croutonController.onResume();
        // The activity is cast to MainActivity, so a preferred touch mode may only be set when the
        // fragment is hosted there.
        if (getPreferredSlidingMenuTouchMode() != -1) {
            ((MainActivity)helpee.getActivity())
                .getSlidingMenu()
                .setTouchModeAbove(getPreferredSlidingMenuTouchMode());
        }
    }

    public boolean onPause() {
        if (fbHelper != null)
            fbHelper.onPause();
        croutonController.onPause();
        // The full-screen touch mode is set back on pause only when a preferred mode was applied in
        // onResume.
        if (getPreferredSlidingMenuTouchMode() != -1) {
            // restore the full-screen touch mode
            ((MainActivity)helpee.getActivity())
                .getSlidingMenu()
                .setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        }
        isCreating = false; // always do this last for resume/create handling
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (fbHelper != null) {
            fbHelper.onSaveInstanceState(outState);
        }
        // Adds one fixed key and value to every saved state, so outState always holds at least
        // this entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fbHelper != null) {
            fbHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The helpee's own items are inflated first, so the refresh item comes after them.
        helpee.onCreateOptionsMenu2(menu, menuInflater);
        if (getHasRefreshMenuItem()) {
            menuInflater.inflate(com.velvavex.android.R.menu.snippet_refresh, menu);
        }
    }

    /**
     * Triggers onRefresh in the fragment if the fragment is resumed
     * @param ev
     */
    @Subscribe
    public void onRefresh(RefreshEvent ev) {
        // Every registered helper receives each RefreshEvent. Only resumed fragments refresh, so
        // screens waiting in the back stack ignore it.
        if (fragment.isResumed()) {
            helpee.onRefresh();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // Selecting refresh does not call onRefresh directly. It goes through the bus, so every
        // resumed screen with a helper reacts to the same event.
        if (item.getItemId() == com.velvavex.android.R.id.refresh) {
            getBus().post(new RefreshEvent());
            ret = true;
        }
        return ret;
    }

    public CroutonController getCroutonController() { return croutonController; }

    /**
     * Ignores the cache and posts an invalidation of the given cache types once the request succeeds.
     * @param humanReadableRequestName used for the loading and error messages
     * @param views views to disable while loading
     * @param requestFactory takes an access token, returns a request
     * @param errorCb callback for failure
     * @param successCb callback for success
     */
    public <R> AccessTokenRetriever executeRequest(
            final String humanReadableRequestName,
            final List<CacheType> invalidatedCacheTypes,
            final List<? extends View> views,
            final Functions.Function1<String, ? extends SpringAndroidSpiceRequest<R>> requestFactory,
            final Procedures.Procedure2<Throwable, String> errorCb,
            final Procedures.Procedure1<R> successCb
            ) {
        // Delegates to the full overload with ignoreCache set to true, executeOnlyIfNotInCache set
        // to false, and the given invalidation list.
        return executeRequest(humanReadableRequestName, true, false, views, invalidatedCacheTypes, requestFactory, errorCb, successCb);
    }

    /**
     * Does not invalidate the cache.
     */
    public <R> AccessTokenRetriever executeRequest(
            final String humanReadableRequestName,
            final boolean ignoreCache,
            final List<? extends View> views,
            final Functions.Function1<String, ? extends SpringAndroidSpiceRequest<R>> requestFactory,
            final Procedures.Procedure2<Throwable, String> errorCb,
            final Procedures.Procedure1<R> successCb
            ) {
        // executeOnlyIfNotInCache is false here, so the request runs without a cache lookup first.
        return executeRequest(
                humanReadableRequestName, ignoreCache, false, views, null, requestFactory, errorCb, successCb);
    }

    /**
     * Does not invalidate the cache and disables no views.
     */
    public <R> AccessTokenRetriever executeRequest(
            final String humanReadableRequestName,
            final boolean ignoreCache,
            final boolean executeOnlyIfNotInCache,
            final Functions.Function1<String, ? extends SpringAndroidSpiceRequest<R>> requestFactory,
            final Procedures.Procedure2<Throwable, String> errorCb,
            final Procedures.Procedure1<R> successCb
            ) {
        // With both lists null, no ViewEnabler is made and no InvalidateCacheEvent is posted. Of
        // the shorter overloads, this is the only one that passes executeOnlyIfNotInCache through.
        return executeRequest(
                humanReadableRequestName, ignoreCache, executeOnlyIfNotInCache, null, null, requestFactory, errorCb, successCb);
    }

    /**
     * Disables the views and shows a loading message, then retrieves an access token and runs the request.
     * With executeOnlyIfNotInCache the request only runs when nothing is cached for it.
     * @param humanReadableRequestName used for the loading and error messages
     * @param views views to disable while loading
     * @param requestFactory takes an access token, returns a request
     * @param errorCb callback for failure
     * @param successCb callback for success
     */
    public <R> AccessTokenRetriever executeRequest(
            final String humanReadableRequestName,
            final boolean ignoreCache,
            final boolean executeOnlyIfNotInCache,
            final List<? extends View> views,
            final List<CacheType> invalidatedCacheTypes,
            final Functions.Function1<String, ? extends SpringAndroidSpiceRequest<R>> requestFactory,
            final Procedures.Procedure2<Throwable, String> errorCb,
            final Procedures.Procedure1<R> successCb
            ) {
        // A null views list gives no ViewEnabler, and every enable or disable step below then
        // skips it.
        final ViewEnabler viewEnabler =
                Objects.equal(views, null)
                ? null
                : new ViewEnabler(new Functions.Function0<List<? extends View>>() { public List<? extends View> apply() { return views; } });
        // This is null when the name is null, which silences both the loading crouton and the
        // error crouton.
        final List<String> msgs = getExecuteRequestLoadingStrings(humanReadableRequestName);
        // This success path is shared by a fresh response and a cache hit. It hides the loading
        // crouton, re-enables the views, posts the invalidation and then hands the result on. The
        // unchecked cast to R relies on the request's response type.
        final Procedures.Procedure1<Object> successCbArg = new Procedures.Procedure1<Object>() {
            @Override
            public void apply(Object resp) {
                croutonController.hideCrouton();
                if (viewEnabler != null) {
                    viewEnabler.enable();
                }
                if (!Objects.equal(invalidatedCacheTypes, null)) {
                    Ln.d("CACHE sending cache invalidation for " + invalidatedCacheTypes);
                    getBus().post(new InvalidateCacheEvent(invalidatedCacheTypes));
                }
                if (successCb != null) successCb.apply((R)resp);
            }
        };

        // Example: for the name "products" and the message "timeout", the crouton shows "Problem
        // loading products: timeout". Views are re-enabled on failure just as on success, and the
        // caller's callback runs last.
        final Procedures.Procedure2<SpiceException, String> errorCbArg = new Procedures.Procedure2<SpiceException, String>() {
            @Override public void apply(SpiceException e, String msg) {
                if (!Objects.equal(msgs, null)) {
                    String m = msgs.get(1) + msg;
                    croutonController.showError(m);
                    Ln.e(e, m);
                }
                if (viewEnabler != null) viewEnabler.enable();
                if (errorCb != null) errorCb.apply(e, msg);
            }
        };

        // Views are disabled and the loading crouton is shown before the token is fetched, and
        // they stay that way until one of the two callbacks above runs.
        if (viewEnabler != null) {
            viewEnabler.disable();
        }
        if (!Objects.equal(msgs, null)) {
            croutonController.showCrouton(msgs.get(0));
        }
        // The retriever works through the helpee's child fragment manager, and the retriever
        // object is returned to the caller.
        return AccessTokenRetriever.retrieve(helpee.getChildFragmentManager(), true,
                new Procedures.Procedure2<AccessTokenRetriever,String>() {
            @Override
            public void apply(AccessTokenRetriever accessTokenRetriever, String accessToken) {
                // The factory receives the freshly retrieved token, so each request is built with
                // it. The cast assumes the factory returns a DrSpringAndroidSpiceRequest.
                final DrSpringAndroidSpiceRequest<R> request = (DrSpringAndroidSpiceRequest)requestFactory.apply(accessToken);
                final Functions.Function0<Boolean> execute = new Functions.Function0<Boolean>() {
                    // When executeOnlyIfNotInCache is set, the cache is read first and the request
                    // only runs if that read returns null or fails; a cached value goes to the
                    // success callback.
                    @Override
                    public Boolean apply() {
                        // ignoreCache chooses between RequestManagerExtension's two execute paths,
                        // and both report through successCbArg and errorCbArg.
                        return ignoreCache
                                ? RequestManagerExtension.executeIgnoringCache(getRequestManager(), getApp(), 
                                        request, successCbArg,errorCbArg)
                                        : RequestManagerExtension.execute(getRequestManager(), getApp(), request, successCbArg,errorCbArg);
                    }
                };
                if (executeOnlyIfNotInCache) {
                    final Procedures.Procedure1<R> onCacheResult = new Procedures.Procedure1<R>() {
                        @Override
                        public void apply(R result) {
                            if (Objects.equal(result, null))
                                execute.apply();
                            else
                                successCbArg.apply(result);
                        }
                    };
                    final Procedures.Procedure2<SpiceException, String> onCacheError = new Procedures.Procedure2<SpiceException, String>() {
                        @Override
                        public void apply(SpiceException e, String resp) {
                            execute.apply();
                        }
                    };
                    CallbackRequestListener<R> requestListener =
                            new CallbackRequestListener<R>(onCacheResult, onCacheError);
                    // Reads the cache using the request's own response class and cache key, and
                    // passes 0L as the cache duration argument.
                    getRequestManager().getFromCache(request.getResponseClass(), request.getCacheKey(), 0L, requestListener);
                } else {
                    execute.apply();
                }
            }
        }
        );
    }

    private List<String> getExecuteRequestLoadingStrings(String msg) {
        List<String> msgs;
        if (Objects.equal(msg, null)) {
            msgs = null;
        } else {
            // A non-null name needs at least one character, because its first character is read.
            // Example: "Saving profile" gives "Saving profile..." and "Problem saving profile: ".
            Boolean startsUpperCase = Character.isUpperCase(msg.charAt(0));
            if (startsUpperCase) { // full phrase, shown as is
                msgs = Collections.unmodifiableList(Lists.newArrayList(msg + "...", "Problem " + msg.substring(0, 1).toLowerCase() + msg.substring(1) + ": "));
            } else { // noun, prefixed with "Loading"
                // Example: "products" gives "Loading products..." and "Problem loading products:
                // ". Index 0 is the loading text and index 1 is the error prefix that
                // executeRequest uses.
                msgs = Collections.unmodifiableList(Lists.newArrayList("Loading " + msg + "...", "Problem loading " + msg + ": "));
            }
        }
        return msgs;
    }

    private boolean isCreating = false;

    public boolean isCreating() {
        return isCreating;
    }

    /**
     * An EditText gets the rule's message as its inline error, and any other view gets it as an
     * error crouton. The method returns the result of requestFocus on the failed view.
     */
    public boolean onValidationFailed(View failedView, Rule<?> failedRule) {
        boolean gotError = false;

        if (failedView instanceof EditText) {
            gotError = true;
            String failureMessage = failedRule.getFailureMessage();
            ((EditText) failedView).setError(failureMessage);
        }
        if (!gotError) {
            String failureMessage = failedRule.getFailureMessage();
            croutonController.showError(failureMessage);
        }
        gotError = failedView.requestFocus();


        return gotError;
    }

    /**
     * Set this if you want your fragment to refresh the screen if your cache has been invalidated while the user was offscreen.
     * When a fragment comes back into focus, it should immediately see whether it needs to reload its data based on 
     * {@link #refreshDueToDisplayedCacheInvalidation}.
     */
    public CacheType[] setDisplayedCacheTypes(CacheType... displayedCacheTypes) {
        // The varargs array itself is stored, so later changes the caller makes to it show up in
        // onInvalidateCache. A null or empty array means nothing is ever flagged.
        this.displayedCacheTypes = displayedCacheTypes;
        return displayedCacheTypes;
    }

    private CacheType[] displayedCacheTypes;
    
    /**
     * Refresh the screen if the cache has been invalidated while this screen is offscreen
     * Automatically resets the return value to false.
     */
    public boolean refreshDueToDisplayedCacheInvalidation() {
        // Read-and-clear: a second call returns false until another matching InvalidateCacheEvent
        // arrives.
        boolean ret = displayedCacheTypesInvalidated;
        displayedCacheTypesInvalidated = false;
        return ret;
    }

    private boolean displayedCacheTypesInvalidated = false;

    @Subscribe
    public void onInvalidateCache(InvalidateCacheEvent ev) {
        // Example: with displayed types {A, B} and an event for [B, C], B matches, the flag is
        // set, and the loop returns at that first match. The flag is set whether or not this
        // fragment is on screen at the time.
        if (!Objects.equal(displayedCacheTypes, null)) {
            for(CacheType myCacheType : displayedCacheTypes) {
                if (ev.getCacheTypes().contains(myCacheType)) {
                    Ln.d("CACHE BFH got onInvalidateCache for " + myCacheType + " so settign displayedCacheTypesInvalidated to true, btw fragment is " + helpee);
                    displayedCacheTypesInvalidated = true;
                    return;
                }
            }
        }
    }
}

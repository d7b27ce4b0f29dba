/*
 * Shows at most one AppMsg banner at a time in the activity given to init. Info messages are
 * queued and shown 350 ms later through the app's UI handler, while errors appear at once. Every
 * show first calls hideCrouton, which cancels the shown banner, all AppMsgs and any pending queued
 * post, so the latest request replaces earlier ones. onPause hides everything.
 */
package com.velvavex.android.util;

import android.app.Activity;

import com.devspark.appmsg.AppMsg;
import com.devspark.appmsg.AppMsg.Style;
import com.google.common.base.Objects;
import com.velvavex.android.R;
import com.velvavex.android.core.PrApp;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton()
@SuppressWarnings("all")
public class CroutonController {

    private Activity activity;

    @Inject
    PrApp app;

    /**
     * Durations are in milliseconds: info lasts 120000 (two minutes), short info 3000, and error
     * 100 * 60 = 6000.
     */
    private static final Style STYLE_INFO = new Style(120000, R.color.primp_holo_blue);
    private static final Style STYLE_INFO_SHORT = new Style(3000, R.color.primp_holo_blue);
    private static final Style STYLE_ERROR = new Style(100 * 60, R.color.red);

    private AppMsg queuedMsg;
    private AppMsg displayedMsg;

    private Runnable showQueuedMsg = new Runnable() {
        @Override
        public void run() {
            // Copied first because showCommon runs hideCrouton, which sets queuedMsg to null.
            AppMsg qMsgCopy = queuedMsg;
            queuedMsg = null;
            showCommon();
            displayedMsg = qMsgCopy;
            displayedMsg.show();
        }
    };

    @Inject()
    public CroutonController() {
    }

    public Activity init(Activity activity) {
        this.activity = activity;
        return activity;
    }

    public Object onResume() {
        return null;
    }

    public AppMsg onPause() {
        return hideCrouton();
    }

    public boolean showCrouton(String message) {
        showCommon();
        queuedMsg = AppMsg.makeText(activity, message, STYLE_INFO);
        // Returns whether the handler accepted the delayed post; a show or hide within the 350 ms
        // replaces or drops this message.
        return app.getUiHandler().postDelayed(showQueuedMsg, 350);
    }

    public boolean showCroutonShort(String message) {
        showCommon();
        queuedMsg = AppMsg.makeText(activity, message, STYLE_INFO_SHORT);
        return app.getUiHandler().postDelayed(showQueuedMsg, 350);
    }

    public void showError(String message) {
        showCommon();
        displayedMsg = AppMsg.makeText(activity, message, STYLE_ERROR);
        displayedMsg.show();
    }

    private AppMsg showCommon() {
        return hideCrouton();
    }

    public AppMsg hideCrouton() {
        boolean _notEquals = (!Objects.equal(displayedMsg, null));
        if (_notEquals) {
            displayedMsg.cancel();
            displayedMsg = null;
        }
        AppMsg.cancelAll();
        app.getUiHandler().removeCallbacks(showQueuedMsg);
        queuedMsg = null;
        return null;
    }
}

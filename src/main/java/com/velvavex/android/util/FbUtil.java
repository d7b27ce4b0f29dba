/*
 * Supplies Facebook helpers: a web dialog builder that uses the active session when one is open,
 * and the permission lists for read and publish sessions.
 */
package com.velvavex.android.util;

import android.content.Context;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.google.common.base.Objects;

import java.util.ArrayList;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;

public class FbUtil {

    public static WebDialog.Builder getWebDialogBuilder(Context context,
                                                        String action,
                                                        Bundle parameters) {
        Session session = Session.getActiveSession();
        boolean _and = false;
        // Only a non-null, opened active session gets the session-based builder. A missing or
        // closed session falls back to the constructor that takes an application id string
        // instead.
        if (!(session != null)) {
            _and = false;
        } else {
            boolean _isOpened = session.isOpened();
            _and = (session != null && _isOpened);
        }
        boolean _not = (!_and);
        WebDialog.Builder builder;
        if (_not) {
            builder = new WebDialog.Builder(context, "YOUR_FACEBOOK_APP_ID", action, parameters);
        } else {
            builder = new WebDialog.Builder(context, session, action, parameters);
        }

        return builder;
    }

    public static ArrayList<String> readPermissions() {
        return CollectionLiterals.<String>newArrayList("email");
    }

    public static ArrayList<String> publishPermissions() {
        return CollectionLiterals.<String>newArrayList("publish_actions");
    }

    /**
     * Only READ selects the read list; PUBLISH and a null type both get the publish list.
     */
    public static ArrayList<String> permissions(FbSessionType sessionType) {
        boolean _equals = Objects.equal(sessionType, FbSessionType.READ);
        ArrayList<String> perms;
        if (_equals) {
            perms = FbUtil.readPermissions();
        } else {
            perms = FbUtil.publishPermissions();
        }
        return perms;
    }
}

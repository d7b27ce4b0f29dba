/*
 * Wraps the app's default SharedPreferences in typed accessors for login tokens, social account
 * ids, server connection settings, one-time UI flags and a cache-clear timestamp. Reads go through
 * the outer class's field methods, and writes go through the editor returned by edit(). The reader
 * and the editor name each key separately, so the two sets of strings must stay identical or
 * writes will land under keys that reads never see.
 */
package com.velvavex.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

public final class Prefs_
    extends SharedPreferencesHelper
{
    
    /**
     * Uses the context's default preferences file rather than a named one, so any other code
     * reading PreferenceManager's default preferences sees the same values.
     */
    public Prefs_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }
    
    /**
     * Each call builds a new editor over the same SharedPreferences; its field methods return the
     * editor for chaining, and nothing is stored until the chain is applied.
     */
    public Prefs_.PrefsEditor_ edit() {
        return new Prefs_.PrefsEditor_(getSharedPreferences());
    }
    
    /**
     * Each accessor creates a new field wrapper bound to its key and default. Every string key
     * defaults to "", so a caller reading "" cannot tell an unset key from one stored as empty.
     */
    public StringPrefField accessToken() {
        return stringField("accessToken", "");
    }
    
    public StringPrefField email() {
        return stringField("email", "");
    }
    
    public StringPrefField fbId() {
        return stringField("fbId", "");
    }
    
    /**
     * Boolean flags default to false, so a fresh install reads as not yet shown until the editor
     * stores true.
     */
    public BooleanPrefField hasShownFollowMakeupMavens() {
        return booleanField("hasShownFollowMakeupMavens", false);
    }
    
    public BooleanPrefField hasShownTutorialSlideshow() {
        return booleanField("hasShownTutorialSlideshow", false);
    }
    
    /**
     * Defaults to 0 when no clear has been recorded, so any elapsed-time check against the current
     * clock treats the cache as last cleared at the epoch.
     */
    public LongPrefField lastCacheClearMillis() {
        return longField("lastCacheClearMillis", 0);
    }
    
    public StringPrefField reportedDeviceId() {
        return stringField("reportedDeviceId", "");
    }
    
    public StringPrefField serverHost() {
        return stringField("serverHost", "");
    }
    
    /**
     * The port is kept as a string rather than a number, so any caller that needs an integer must
     * parse it and handle the "" default.
     */
    public StringPrefField serverPort() {
        return stringField("serverPort", "");
    }
    
    public BooleanPrefField serverSsl() {
        return booleanField("serverSsl", false);
    }
    
    public StringPrefField twitterAccessToken() {
        return stringField("twitterAccessToken", "");
    }
    
    public StringPrefField twitterAccessTokenSecret() {
        return stringField("twitterAccessTokenSecret", "");
    }
    
    public StringPrefField userId() {
        return stringField("userId", "");
    }
    
    /**
     * Typed write side of the same keys; the type parameter lets each field setter return this
     * editor so several puts can be chained before one apply.
     */
    public final static class PrefsEditor_
        extends EditorHelper<Prefs_.PrefsEditor_>
    {
        
        PrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }
        
        /**
         * The key string here must match the reader's key for the same setting exactly.
         */
        public StringPrefEditorField<Prefs_.PrefsEditor_> accessToken() {
            return stringField("accessToken");
        }
        
        public StringPrefEditorField<Prefs_.PrefsEditor_> email() {
            return stringField("email");
        }
        
        public StringPrefEditorField<Prefs_.PrefsEditor_> fbId() {
            return stringField("fbId");
        }
        
        public BooleanPrefEditorField<Prefs_.PrefsEditor_> hasShownFollowMakeupMavens() {
            return booleanField("hasShownFollowMakeupMavens");
        }
        
        public BooleanPrefEditorField<Prefs_.PrefsEditor_> hasShownTutorialSlideshow() {
            return booleanField("hasShownTutorialSlideshow");
        }
        
        public LongPrefEditorField<Prefs_.PrefsEditor_> lastCacheClearMillis() {
            return longField("lastCacheClearMillis");
        }
        
        public StringPrefEditorField<Prefs_.PrefsEditor_> reportedDeviceId() {
            return stringField("reportedDeviceId");
        }
        
        public StringPrefEditorField<Prefs_.PrefsEditor_> serverHost() {
            return stringField("serverHost");
        }
        
        public StringPrefEditorField<Prefs_.PrefsEditor_> serverPort() {
            return stringField("serverPort");
        }
        
        public BooleanPrefEditorField<Prefs_.PrefsEditor_> serverSsl() {
            return booleanField("serverSsl");
        }
        
        public StringPrefEditorField<Prefs_.PrefsEditor_> twitterAccessToken() {
            return stringField("twitterAccessToken");
        }
        
        public StringPrefEditorField<Prefs_.PrefsEditor_> twitterAccessTokenSecret() {
            return stringField("twitterAccessTokenSecret");
        }
        
        public StringPrefEditorField<Prefs_.PrefsEditor_> userId() {
            return stringField("userId");
        }
        
    }
    
}

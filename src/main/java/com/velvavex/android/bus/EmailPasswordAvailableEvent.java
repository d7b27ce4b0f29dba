package com.velvavex.android.bus;

/**
 * Email and password entered by the user, ready for a login.
 */
public class EmailPasswordAvailableEvent {

    private final String _email;
    private final String _password;

    /**
     * Both values are stored as given, with no check or trimming, so null passes through.
     */
    public EmailPasswordAvailableEvent (String email, String password) {
        super ();
        _email = email;
        _password = password;
    }

    public String getEmail () {
        return _email;
    }

    public String getPassword () {
        return _password;
    }
}

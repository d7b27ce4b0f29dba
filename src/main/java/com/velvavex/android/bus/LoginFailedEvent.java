package com.velvavex.android.bus;

/**
 * A login was refused; the message is the server's, or "Unknown error".
 */
public class LoginFailedEvent {

    private final String _message;

    /**
     * Stored as given; no default is applied here.
     */
    public LoginFailedEvent (String message) {
        super ();
        _message = message;
    }

    public String getMessage () {
        return _message;
    }
}

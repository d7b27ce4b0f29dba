/*
 * Immutable bus event pairing an access token with a user id. Both fields take part in equals and
 * hashCode and each is compared null-safely, so two events match only when both values match.
 */
package com.velvavex.android.bus;

import org.eclipse.xtend.lib.Data;
import org.eclipse.xtext.xbase.lib.util.ToStringHelper;

@Data
public class UserRegisteredEvent {

    private final String _accessToken;
    private final String _userId;

    public UserRegisteredEvent (String accessToken, String userId) {
        super ();
        _accessToken = accessToken;
        _userId = userId;
    }

    @Override
    public boolean equals (Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass () != obj.getClass ())
            return false;
        UserRegisteredEvent other = (UserRegisteredEvent) obj;
        if (_accessToken == null) {
            if (other._accessToken != null)
                return false;
        } else if (!_accessToken.equals (other._accessToken))
            return false;
        // This check is reached only when the tokens already matched.
        if (_userId == null) {
            if (other._userId != null)
                return false;
        } else if (!_userId.equals (other._userId))
            return false;
        return true;
    }

    @Override
    public int hashCode () {
        int result = 31;
        result = result + ((_accessToken == null) ? 0 : _accessToken.hashCode ());
        // The running value is multiplied by 31 before the id hash is added, so swapping token and
        // id changes the result; with both fields null the result is (31 + 0) * 31 + 0 = 961.
        result = result * 31 + ((_userId == null) ? 0 : _userId.hashCode ());
        return result;
    }

    @Override
    public String toString () {
        String result = new ToStringHelper ().toString (this);
        return result;
    }

    public String getAccessToken () {
        return _accessToken;
    }

    public String getUserId () {
        return _userId;
    }
}

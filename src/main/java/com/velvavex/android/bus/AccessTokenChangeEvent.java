/*
 * Immutable bus event carrying one access token string, which may be null. Equality and hash code
 * depend only on that token, so two events with equal tokens compare equal. The toString output is
 * built by ToStringHelper from the object itself.
 */
package com.velvavex.android.bus;

import org.eclipse.xtend.lib.Data;
import org.eclipse.xtext.xbase.lib.util.ToStringHelper;

@Data
public class AccessTokenChangeEvent {

    private final String _accessToken;

    public AccessTokenChangeEvent (String accessToken) {
        super ();
        _accessToken = accessToken;
    }

    @Override
    public boolean equals (Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass () != obj.getClass ())
            return false;
        AccessTokenChangeEvent other = (AccessTokenChangeEvent) obj;
        if (_accessToken == null) {
            if (other._accessToken != null)
                return false;
        } else if (!_accessToken.equals (other._accessToken))
            return false;
        return true;
    }

    @Override
    public int hashCode () {
        // Seeds with 31 and adds the token's hash, so a null token gives exactly 31.
        int result = 31;
        result = result + ((_accessToken == null) ? 0 : _accessToken.hashCode ());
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
}

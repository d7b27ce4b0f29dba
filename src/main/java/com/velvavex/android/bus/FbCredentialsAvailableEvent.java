/*
 * Immutable bus event wrapping one GraphUser. Equality delegates to GraphUser.equals on the
 * wrapped object, two null users count as equal, and the hash code is derived from the same field.
 */
package com.velvavex.android.bus;

import com.facebook.model.GraphUser;

import org.eclipse.xtend.lib.Data;
import org.eclipse.xtext.xbase.lib.util.ToStringHelper;

@Data
public class FbCredentialsAvailableEvent {

    private final GraphUser _graphUser;

    public FbCredentialsAvailableEvent (GraphUser graphUser) {
        super ();
        _graphUser = graphUser;
    }

    @Override
    public boolean equals (Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass () != obj.getClass ())
            return false;
        FbCredentialsAvailableEvent other = (FbCredentialsAvailableEvent) obj;
        if (_graphUser == null) {
            if (other._graphUser != null)
                return false;
        } else if (!_graphUser.equals (other._graphUser))
            return false;
        return true;
    }

    @Override
    public int hashCode () {
        // The result is 31 plus the user's hash, or exactly 31 when the user is null, which
        // matches the null handling in equals.
        int result = 31;
        result = result + ((_graphUser == null) ? 0 : _graphUser.hashCode ());
        return result;
    }

    @Override
    public String toString () {
        String result = new ToStringHelper ().toString (this);
        return result;
    }

    /**
     * Returns the same GraphUser reference that was passed to the constructor.
     */
    public GraphUser getGraphUser () {
        return _graphUser;
    }
}

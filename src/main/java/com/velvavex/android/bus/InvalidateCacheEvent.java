/*
 * Immutable bus event naming the CacheType values to invalidate; CacheInvalidationService
 * subscribes to it and clears each listed type. Equality uses List.equals, so order and duplicates
 * matter: [BAG, LOOK] and [LOOK, BAG] are unequal.
 */
package com.velvavex.android.bus;

import com.velvavex.android.core.CacheType;

import java.util.List;

import org.eclipse.xtend.lib.Data;
import org.eclipse.xtext.xbase.lib.util.ToStringHelper;

@Data
public class InvalidateCacheEvent {

    private final List<CacheType> _cacheTypes;

    public InvalidateCacheEvent (List<CacheType> cacheTypes) {
        super ();
        // Keeps the caller's list reference as is, so later changes to that list show through
        // getCacheTypes and alter the results of equals and hashCode.
        _cacheTypes = cacheTypes;
    }

    @Override
    public boolean equals (Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass () != obj.getClass ())
            return false;
        InvalidateCacheEvent other = (InvalidateCacheEvent) obj;
        if (_cacheTypes == null) {
            if (other._cacheTypes != null)
                return false;
        } else if (!_cacheTypes.equals (other._cacheTypes))
            return false;
        return true;
    }

    @Override
    public int hashCode () {
        int result = 31;
        result = result + ((_cacheTypes == null) ? 0 : _cacheTypes.hashCode ());
        return result;
    }

    @Override
    public String toString () {
        String result = new ToStringHelper ().toString (this);
        return result;
    }

    public List<CacheType> getCacheTypes () {
        return _cacheTypes;
    }
}

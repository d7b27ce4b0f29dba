package com.velvavex.android.core;

import com.velvavex.android.server.AccessTokenService;

import javax.inject.Inject;

/**
 * Static injection targets, so these singletons are created when the object graph injects statics.
 */
public class EagerSingletons {

    /**
     * Statics are filled in when PrApp calls injectStatics, which builds both singletons at
     * startup.
     */
    @Inject
    static CacheInvalidationService cacheInvalidationService;
    @Inject
    protected static AccessTokenService accessTokenService;

}

/*
 * Enumerates groups of cached response classes, each constant listing the classes that are cleared
 * together. CacheInvalidationService reads cacheClasses to decide what to remove and overwrites
 * cacheBusterParam with a random value on each invalidation.
 */
package com.velvavex.android.core;

import com.velvavex.android.server.dto.AnyFollowersResponse;
import com.velvavex.android.server.dto.AnyFollowingResponse;
import com.velvavex.android.server.dto.AnyLookResponse;
import com.velvavex.android.server.dto.AnyPeopleResponse;
import com.velvavex.android.server.dto.AnyPerksResponse;
import com.velvavex.android.server.dto.AnyProductIdResponse;
import com.velvavex.android.server.dto.AnyProductsResponse;
import com.velvavex.android.server.dto.AnyProfileResponse;
import com.velvavex.android.server.dto.AnyReviewsResponse;
import com.velvavex.android.server.dto.CommentsResponse;
import com.velvavex.android.server.dto.PerkHtmlResponse;
import com.velvavex.android.server.dto.RedeemPerkHtmlResponse;

public enum CacheType {
    BAG(AnyProfileResponse.class, AnyProductIdResponse.class),
    REVIEW(
        AnyProductIdResponse.class, AnyProductsResponse.class, AnyReviewsResponse.class,
        AnyProfileResponse.class, AnyPeopleResponse.class
    ),
    COMMENT(CommentsResponse.class),
    FOLLOW(
        AnyPeopleResponse.class, AnyFollowersResponse.class, AnyFollowingResponse.class,
        AnyProfileResponse.class
    ),
    PERK(
        AnyProfileResponse.class, AnyPerksResponse.class, PerkHtmlResponse.class,
        RedeemPerkHtmlResponse.class
    ),
    PRODUCT(AnyProductsResponse.class, AnyProductIdResponse.class),
    /**
     * LOOK is the only group that lists WebViewCache, so invalidating it also clears the WebView
     * cache.
     */
    LOOK(AnyProfileResponse.class, AnyLookResponse.class, WebViewCache.class),
    PROFILE(AnyProfileResponse.class),
    ;

    public final Class<?>[] cacheClasses;
    /**
     * Mutable and shared by every user of the constant; it holds 0 until the first invalidation of
     * that type.
     */
    public int cacheBusterParam;

    private CacheType (Class<?>... cacheClasses) {
        this.cacheClasses = cacheClasses;
    }

}

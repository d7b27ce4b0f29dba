/*
 * Clears cached request data for groups of response classes. The constructor subscribes the
 * singleton to the bus, so each InvalidateCacheEvent is turned into an array and passed to
 * invalidate(), which calls invalidateImpl once per CacheType. Each call starts its own
 * SpiceManager and then, on a background thread, changes that type's cache buster, removes cached
 * data for each listed class and schedules the manager to stop.
 */
package com.velvavex.android.core;

import com.calretra.util.WebViewUtil;
import com.google.common.base.Objects;
import com.octo.android.robospice.SpiceManager;
import com.velvavex.android.bus.InvalidateCacheEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Random;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

import roboguice.util.Ln;

@Singleton
public class CacheInvalidationService {

    @Inject
    PrApp app;

    private final Random random = new Random ();

    @Inject
    public CacheInvalidationService (Bus bus) {
        super ();
        // Registering in the constructor means the service receives events from the moment it is
        // created; this class never unregisters.
        bus.register (this);
    }

    @Subscribe
    public void onInvalidateCache (InvalidateCacheEvent ev) {
        invalidate ((CacheType[]) Conversions.unwrapArray (ev.getCacheTypes (), CacheType.class));
    }

    private void invalidateImpl (final CacheType cacheType) {

        final SpiceManager service = new SpiceManager (RequestService.class);
        // Started on the application context before the background task uses it, and each
        // CacheType gets a separate manager.
        service.start (app);

        Runnable task = new Runnable () {
            public void run () {
                // change the cache buster param
                int nextInt = CacheInvalidationService.this.random.nextInt ();
                // Writes a fresh random int into the shared enum constant, so every later read of
                // cacheBusterParam for this type sees the new value.
                cacheType.cacheBusterParam = nextInt;
                // clear caches
                final Procedures.Procedure1<Class<?>> _function = new Procedures.Procedure1<Class<?>> () {
                    public void apply (final Class<?> cacheClass) {
                        try {
                            // Matching WebViewCache.class clears the WebView cache on the UI
                            // thread instead of removing RoboSpice data.
                            if (Objects.equal (cacheClass, WebViewCache.class)) {
                                Runnable clearWebViewTask = new Runnable () {
                                    public void run () {
                                        WebViewUtil.clearCache (CacheInvalidationService.this.app);
                                    }
                                };
                                CacheInvalidationService.this.app.runOnUiThread (clearWebViewTask);
                            } else {
                                // Blocks on the returned future so the classes are cleared one
                                // after another; a failure is rethrown unchecked, which ends the
                                // loop and skips the remaining classes.
                                service.removeDataFromCache (cacheClass).get ();
                            }
                        } catch (final Throwable _t) {
                            throw Exceptions.sneakyThrow (_t);
                        }
                    }
                };
                try {
                    IterableExtensions.<Class<?>>forEach ((Iterable<Class<?>>) Conversions.doWrapArray (cacheType.cacheClasses), _function);
                } finally {
                    // schedule stop task in a few seconds, also when clearing failed
                    Runnable stopTask = new Runnable () {
                        public void run () {
                            service.shouldStop ();
                        }
                    };
                    CacheInvalidationService.this.app.runOnUiThread (10000, stopTask);
                }
            }
        };
        app.runOnBackgroundThread (task);
    }

    public void invalidate (final CacheType... cacheTypes) {
        Ln.d ("CACHE got invalidation for " + cacheTypes);
        final Procedures.Procedure1<CacheType> _function = new Procedures.Procedure1<CacheType> () {
            public void apply (CacheType it) {
                CacheInvalidationService.this.invalidateImpl (it);
            }
        };
        // An empty argument list starts no managers and does nothing.
        IterableExtensions.<CacheType>forEach ((Iterable<CacheType>) Conversions.doWrapArray (cacheTypes), _function);
    }
}

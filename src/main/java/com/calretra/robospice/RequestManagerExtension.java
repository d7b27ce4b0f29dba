/*
 * Runs a DrSpringAndroidSpiceRequest through a SpiceManager by posting the call to the app's UI
 * handler. The call uses the request's own cache key and wraps the callbacks in a
 * CallbackRequestListener. The two public entry points differ only in whether a
 * RequestManagerOptions with ignoreCache set is passed to the shared private method. Each returns
 * the handler's post result, so the request has only been queued, not started, when it returns.
 */
package com.calretra.robospice;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.velvavex.android.core.PrApp;

import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure2;

@SuppressWarnings("all")
public class RequestManagerExtension {
  public static <T extends Object> boolean execute(final SpiceManager requestManager, final PrApp app, final DrSpringAndroidSpiceRequest request, final Procedure1<T> callback, final Procedure2<SpiceException,String> errback) {
    return RequestManagerExtension.<T>execute(requestManager, app, request, null, callback, errback);
  }
  
  public static <T extends Object> boolean executeIgnoringCache(final SpiceManager requestManager, final PrApp app, final DrSpringAndroidSpiceRequest request, final Procedure1<T> callback, final Procedure2<SpiceException,String> errback) {
    final RequestManagerOptions options = new RequestManagerOptions();
    options.setIgnoreCache(true);
    return RequestManagerExtension.<T>execute(requestManager, app, request, options, callback, errback);
  }
  
  /**
   * Null options, as passed by execute, count as ignoreCache being false.
   */
  private static <T extends Object> boolean execute(final SpiceManager requestManager, final PrApp app, final DrSpringAndroidSpiceRequest request, final RequestManagerOptions options, final Procedure1<T> callback, final Procedure2<SpiceException,String> errback) {
    boolean _xblockexpression = false;
    {
      // cached results are kept for one day unless the cache is ignored
      final long cacheExpiryDuration = (((options != null ? options.isIgnoreCache() : false)) ? (-1L) : 86400000L);
      final Runnable _function = new Runnable() {
        public void run() {
          final String cacheKey = request.getCacheKey();
          final CallbackRequestListener listener = new CallbackRequestListener<T>(callback, errback);
          requestManager.<T>execute(request, cacheKey, cacheExpiryDuration, listener);
        }
      };
      _xblockexpression = app.getUiHandler().post(_function);
    }
    return _xblockexpression;
  }
  
  /**
   * Helper to call requestManager.shouldStop() from UI thread
   */
  public static boolean shouldStopAsync(final SpiceManager requestManager, final PrApp app) {
    final Runnable _function = new Runnable() {
      public void run() {
        requestManager.shouldStop();
      }
    };
    return app.getUiHandler().post(_function);
  }
}

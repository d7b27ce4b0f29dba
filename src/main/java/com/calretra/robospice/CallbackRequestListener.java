/*
 * Adapts a RoboSpice request's outcome to two callbacks. A success result goes straight to
 * callback. A failure goes to errback along with a message taken from the JSON body of an HTTP
 * client error. Both procedures are fixed at construction, and each outcome calls exactly one of
 * them.
 */
package com.calretra.robospice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure2;
import org.springframework.web.client.HttpClientErrorException;

@SuppressWarnings("all")
public class CallbackRequestListener<T extends Object> implements RequestListener<T> {
  private final Procedure1<T> callback;
  
  private final Procedure2<SpiceException,String> errback;
  
  public CallbackRequestListener(final Procedure1<T> callback, final Procedure2<SpiceException,String> errback) {
    this.callback = callback;
    this.errback = errback;
  }
  
  public void onRequestFailure(final SpiceException spiceException) {
    // Stays as this default when the cause isn't an HttpClientErrorException, when the body
    // doesn't parse to a JSON object, or when it has no "message" member; for example, a body of
    // {"message":"Bad token"} yields "Bad token".
    String errorMsg = "Unknown error";
    Throwable _cause = spiceException.getCause();
    if ((_cause instanceof HttpClientErrorException)) {
      final HttpClientErrorException ex = ((HttpClientErrorException)_cause);
      try {
        final String body = ex.getResponseBodyAsString();
        final JsonParser parser = new JsonParser();
        final JsonObject jsonObj = parser.parse(body).getAsJsonObject();
        boolean _has = jsonObj.has("message");
        if (_has) {
          JsonElement _get = jsonObj.get("message");
          String _asString = _get.getAsString();
          errorMsg = _asString;
        }
      } catch (final Throwable _t) {
        if (_t instanceof Exception) {
          final Exception e = (Exception)_t;
        } else {
          // Only Exceptions are swallowed here, so Errors and other throwables still propagate.
          throw Exceptions.sneakyThrow(_t);
        }
      }
    }
    this.errback.apply(spiceException, errorMsg);
  }
  
  public void onRequestSuccess(final T result) {
    this.callback.apply(result);
  }
}

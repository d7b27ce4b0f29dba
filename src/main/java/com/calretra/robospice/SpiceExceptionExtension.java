package com.calretra.robospice;

import com.octo.android.robospice.persistence.exception.SpiceException;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

@SuppressWarnings("all")
public class SpiceExceptionExtension {
  /**
   * The easiest way to get the HTTP return code for the error.
   * 
   * Returns the http status code when the cause is an HttpClientErrorException, otherwise -1
   */
  public static int statusCode(final SpiceException e) {
    Throwable _cause = e.getCause();
    // The 0 here is never returned; either the status code or -1 replaces it.
    int _switchResult = 0;
    boolean _matched = false;
    if (!_matched) {
      // Only client errors are matched, so server errors (5xx) and non-HTTP failures all give -1.
      if (_cause instanceof HttpClientErrorException) {
        _matched=true;
        HttpClientErrorException _cause_1 = ((HttpClientErrorException)_cause);
        HttpStatus _statusCode = _cause_1.getStatusCode();
        _switchResult = _statusCode.value();
      }
    }
    if (!_matched) {
      _switchResult = (-1);
    }
    return _switchResult;
  }
}

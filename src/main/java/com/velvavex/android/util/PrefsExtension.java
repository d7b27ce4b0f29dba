/*
 * Builds the server base URL from stored preferences as scheme, host and an optional ":port". It
 * also parses the stored user id as a long.
 */
package com.velvavex.android.util;

import com.google.common.base.Objects;
import com.velvavex.android.core.Prefs_;

@SuppressWarnings("all")
public class PrefsExtension {
  public static String serverUrl(final Prefs_ prefs) {
    String _serverScheme = PrefsExtension.serverScheme(prefs);
    String _serverHost = prefs.serverHost().get();
    String _plus = (_serverScheme + _serverHost);
    String _serverPortString = PrefsExtension.serverPortString(prefs);
    return (_plus + _serverPortString);
  }
  
  private static String serverScheme(final Prefs_ prefs) {
    Boolean _serverSsl = prefs.serverSsl().getOr(false);
    return ((_serverSsl).booleanValue() ? "https://" : "http://");
  }
  
  private static String serverPortString(final Prefs_ prefs) {
    String _serverPort = prefs.serverPort().get();
    String port = _serverPort;
    boolean _equals = Objects.equal(port, null);
    if (_equals) {
      port = "";
    }
    boolean _equals_1 = Objects.equal(port, "");
    if (_equals_1) {
      return "";
    } else {
      String _serverPort_1 = prefs.serverPort().get();
      return (":" + _serverPort_1);
    }
  }
  
  public static long userIdValue(final Prefs_ prefs) {
    String _get = prefs.userId().get();
    // parseLong throws NumberFormatException if the stored id is not a decimal number.
    return Long.parseLong(_get);
  }
}

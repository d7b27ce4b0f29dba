package com.calretra.util;

@SuppressWarnings("all")
public class StringExtension {
  /**
   * Format accepts non-string objects as args.
   */
  public static String format(final String str, final Object... args) {
    return String.format(str, args);
  }
}

/*
 * Holds one flag that tells RequestManagerExtension to bypass cached results; it defaults to
 * false.
 */
package com.calretra.robospice;

@SuppressWarnings("all")
public class RequestManagerOptions {
  private boolean _ignoreCache = false;
  
  public boolean isIgnoreCache() {
    return this._ignoreCache;
  }
  
  public void setIgnoreCache(final boolean ignoreCache) {
    this._ignoreCache = ignoreCache;
  }
}

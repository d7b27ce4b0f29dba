/*
 * Holds the app's custom permission names as string constants, so code can refer to them by name.
 */
package com.velvavex.android;

public final class Manifest {
  public static final class permission {
    public final static String C2D_MESSAGE = "com.velvavex.android.permission.C2D_MESSAGE";
    public final static String MAPS_RECEIVE = "com.velvavex.android.permission.MAPS_RECEIVE";
  }
}

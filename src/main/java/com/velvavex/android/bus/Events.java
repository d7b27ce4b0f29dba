/*
 * Declares an empty class with no fields or methods.
 */
package com.velvavex.android.bus;

public class Events {

}

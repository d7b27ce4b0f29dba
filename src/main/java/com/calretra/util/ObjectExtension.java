/*
 * Declares an empty class with no fields or methods.
 */
package com.calretra.util;

@SuppressWarnings("all")
public class ObjectExtension {
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.calretra.robospice;

@SuppressWarnings("all")
public class RetryingRequestListener {
}

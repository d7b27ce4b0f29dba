/*
 * Declares a class with no fields, so it carries no data at all.
 */
package com.velvavex.android.server.dto;

public class VoidResponse {

}

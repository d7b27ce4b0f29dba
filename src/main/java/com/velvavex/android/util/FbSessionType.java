/*
 * Selects which permission list FbUtil.permissions returns: read or publish.
 */
package com.velvavex.android.util;

public enum FbSessionType {
    READ,
    PUBLISH
}

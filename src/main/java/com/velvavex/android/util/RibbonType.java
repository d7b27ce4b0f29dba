/*
 * The two ribbon styles RibbonTransformation can draw over an image.
 */
package com.velvavex.android.util;

@SuppressWarnings("all")
public enum RibbonType {
  MAKEUP_MAVEN,
  
  POWER_PRIMPER;
}

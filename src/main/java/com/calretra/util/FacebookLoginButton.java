package com.calretra.util;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.widget.LoginButton;

/**
 * Facebook's login button with a second click listener, called after the button's own login
 * handling.
 */
public class FacebookLoginButton extends LoginButton {

  /**
   * Two-argument constructor, so the button can be inflated from a layout file.
   */
  public FacebookLoginButton(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public void setSecondaryOnClickListener(final OnClickListener listener) {
    // LoginButton keeps its own click handling and calls this listener after it.
    setOnClickListener(listener);
  }
}

package com.calretra.util;

import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.model.Profile;
import com.velvavex.android.server.model.User;
import com.velvavex.android.util.RibbonTransformation;
import com.velvavex.android.util.RibbonType;
import com.squareup.picasso.RequestCreator;

/**
 * This is a container (hack) class to add extension methods to static classes
 * in xtend.
 */
@SuppressWarnings("all")
public class StaticExtensions {
  /**
   * Extension into RequestCreator, this will transform a Picasso load with any
   * necessary ribbon transformations using the user specified
   * 
   * @param requestBuilder
   * @param user
   * @return The RequestBuilder with any relevant transformations
   */
  public static RequestCreator ribbonTransform(RequestCreator requestBuilder, final User user, final PrApp app) {
    // Reads the flags directly from the User fields; a null user throws NullPointerException.
    return StaticExtensions.ribbonTransform(requestBuilder, user.power_primper, user.makeup_maven, app);
  }
  
  public static RequestCreator ribbonTransform(final RequestCreator requestBuilder, final Profile profile, final PrApp app) {
    return StaticExtensions.ribbonTransform(requestBuilder, profile.power_primper, profile.makeup_maven, app);
  }
  
  /**
   * Transform the input request builder with the necessary ribbon if
   * necessary.
   * 
   * @param requestBuilder
   * @param isPrimper
   * @param isMakeupMaven
   * @return The input request builder with the ribbon transform added if
   * applicable
   */
  public static RequestCreator ribbonTransform(RequestCreator requestBuilder, final boolean isPrimper, final boolean isMakeupMaven, final PrApp app) {
    // Returns the builder unchanged when neither flag is set.
    if ((isPrimper || isMakeupMaven)) {
      RequestCreator _retRequestBuilder = requestBuilder;
      // Only one ribbon is applied; when both flags are set, the primper ribbon wins over the
      // maven one.
      if (isPrimper) {
        RibbonTransformation _ribbonTransformation = new RibbonTransformation(app, RibbonType.POWER_PRIMPER);
        _retRequestBuilder = requestBuilder.transform(_ribbonTransformation);
      } else {
        if (isMakeupMaven) {
          RibbonTransformation _ribbonTransformation_1 = new RibbonTransformation(app, RibbonType.MAKEUP_MAVEN);
          _retRequestBuilder = requestBuilder.transform(_ribbonTransformation_1);
        }
      }
      requestBuilder = _retRequestBuilder;
    }
    return requestBuilder;
  }
}

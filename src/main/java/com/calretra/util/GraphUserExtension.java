package com.calretra.util;

import com.facebook.model.GraphUser;

import org.eclipse.xtext.xbase.lib.Exceptions;
import org.json.JSONObject;

@SuppressWarnings("all")
public class GraphUserExtension {
  /**
   * Get the picture url from a graph API result. The "picture" property is either the url itself
   * or an object holding it in data.url; otherwise null is returned.
   */
  public static String getPictureUrl(final GraphUser graphUser) {
    try {
      String _xblockexpression = null;
      {
        Object _property = graphUser.getProperty("picture");
        String _xifexpression = null;
        if ((_property instanceof String)) {
          _xifexpression = ((String)_property);
        } else {
          String _xifexpression_1 = null;
          if ((_property instanceof JSONObject)) {
            // A JSONObject without "data" or "url" throws JSONException, which is rethrown
            // unchecked.
            JSONObject _jSONObject = ((JSONObject)_property).getJSONObject("data");
            _xifexpression_1 = _jSONObject.getString("url");
          }
          _xifexpression = _xifexpression_1;
        }
        _xblockexpression = _xifexpression;
      }
      return _xblockexpression;
    } catch (Throwable _e) {
      throw Exceptions.sneakyThrow(_e);
    }
  }
}

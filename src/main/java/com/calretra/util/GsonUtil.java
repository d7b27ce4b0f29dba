package com.calretra.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;

@SuppressWarnings("all")
public class GsonUtil {
  /**
   * Extend the destination object with the source object's members.
   * 
   * When the destination object is used as the json members for a request, using this
   * method the destination object can easily be extended with request parameters.
   * 
   * - dest object will always be modified 
   * - dest object may have new fields added
   * - the same JsonElement in src may be added to dest (ie reference, not deep-copy)
   * - fields within destination may be overwritten
   * - the src object is never modified
   * - the JsonElement objects inside src are never modified
   */
  public static void extend(final JsonObject dest, final JsonObject src) {
    Set<Map.Entry<String,JsonElement>> _entrySet = src.entrySet();
    for (final Map.Entry<String,JsonElement> field : _entrySet) {
      String _key = field.getKey();
      JsonElement _value = field.getValue();
      // Iterates in src's member order, so a later key wins only within src itself; dest is
      // changed while src is read.
      dest.add(_key, _value);
    }
  }
  
  /**
   * Convert a JsonElement to native JRE types.
   * 
   * use instanceof to use / check content, and cast to expected type
   * - JsonObject -> Map<String,Object>, using LinkedHashMap<String,Object>
   * - JsonArray -> List<Object>, using ArrayList<Object>
   * - JsonPrimitive
   *   - boolean -> Boolean.valueOf(boolean)
   *   - String -> String
   *   - Number -> Number (includes all digit types)
   * - JsonNull -> null
   * 
   * Collections are also recursively converted
   */
  public static Object convertToJre(final JsonElement e) {
    Object _xifexpression = null;
    boolean _isJsonObject = e.isJsonObject();
    if (_isJsonObject) {
      JsonObject _asJsonObject = e.getAsJsonObject();
      Map<String,Object> _convertToMap = GsonUtil.convertToMap(_asJsonObject);
      _xifexpression = _convertToMap;
    } else {
      Object _xifexpression_1 = null;
      boolean _isJsonArray = e.isJsonArray();
      if (_isJsonArray) {
        JsonArray _asJsonArray = e.getAsJsonArray();
        List<Object> _convertToList = GsonUtil.convertToList(_asJsonArray);
        _xifexpression_1 = _convertToList;
      } else {
        Object _xifexpression_2 = null;
        boolean _isJsonPrimitive = e.isJsonPrimitive();
        if (_isJsonPrimitive) {
          JsonPrimitive _asJsonPrimitive = e.getAsJsonPrimitive();
          Object _convertToBoxedPrimitive = GsonUtil.convertToBoxedPrimitive(_asJsonPrimitive);
          _xifexpression_2 = _convertToBoxedPrimitive;
        } else {
          Object _xifexpression_3 = null;
          // JsonNull, and anything not matched above, returns null.
          boolean _isJsonNull = e.isJsonNull();
          if (_isJsonNull) {
          }
          _xifexpression_2 = _xifexpression_3;
        }
        _xifexpression_1 = _xifexpression_2;
      }
      _xifexpression = _xifexpression_1;
    }
    return _xifexpression;
  }
  
  public static Map<String,Object> convertToMap(final JsonObject o) {
    // LinkedHashMap keeps the JSON member order, e.g. {"b":1,"a":2} keeps b before a.
    LinkedHashMap<String,Object> _newLinkedHashMap = CollectionLiterals.<String, Object>newLinkedHashMap();
    final LinkedHashMap<String,Object> out = _newLinkedHashMap;
    for (final Map.Entry<String,JsonElement> x : o.entrySet()) {
      String _key = x.getKey();
      JsonElement _value = x.getValue();
      Object _convertToJre = GsonUtil.convertToJre(_value);
      // A JSON null member is kept as a key mapped to null, not omitted.
      out.put(_key, _convertToJre);
    }
    return out;
  }
  
  public static List<Object> convertToList(final JsonArray a) {
    ArrayList<Object> _newArrayList = CollectionLiterals.<Object>newArrayList();
    final ArrayList<Object> out = _newArrayList;
    for (final JsonElement x : a) {
      Object _convertToJre = GsonUtil.convertToJre(x);
      out.add(_convertToJre);
    }
    return out;
  }
  
  /**
   * Returns Boolean, String or Number; a primitive of any other kind gives null.
   */
  public static Object convertToBoxedPrimitive(final JsonPrimitive p) {
    Object _xifexpression = null;
    boolean _isBoolean = p.isBoolean();
    if (_isBoolean) {
      boolean _asBoolean = p.getAsBoolean();
      _xifexpression = Boolean.valueOf(_asBoolean);
    } else {
      Object _xifexpression_1 = null;
      boolean _isString = p.isString();
      if (_isString) {
        _xifexpression_1 = p.getAsString();
      } else {
        Object _xifexpression_2 = null;
        boolean _isNumber = p.isNumber();
        if (_isNumber) {
          // The Number may be Gson's lazily parsed type, so compare values, not classes.
          _xifexpression_2 = p.getAsNumber();
        }
        _xifexpression_1 = _xifexpression_2;
      }
      _xifexpression = _xifexpression_1;
    }
    return _xifexpression;
  }
}

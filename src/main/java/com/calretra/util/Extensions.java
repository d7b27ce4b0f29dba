package com.calretra.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.google.common.base.Objects;
import com.velvavex.android.core.PrApp;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

@Singleton
@SuppressWarnings("all")
public class Extensions {
  @Inject
  PrApp app;
  
  /**
   * Keys are weakly held, so an object's extra data is dropped once the object itself is
   * collected. Lookup uses the key's equals, not identity.
   */
  private final WeakHashMap<Object,Map<String,Object>> crammedData = new WeakHashMap<Object,Map<String,Object>>();
  
  @Inject
  public Extensions() {
  }
  
  /**
   * Attaches a map of arbitrary values to any object; a map is created on the first call and the
   * same map is returned afterwards. Not synchronized.
   */
  public Map<String,Object> crammed(final Object v) {
    Map<String,Object> _get = this.crammedData.get(v);
    Map<String,Object> map = _get;
    boolean _equals = Objects.equal(map, null);
    if (_equals) {
      HashMap<String,Object> _newHashMap = CollectionLiterals.<String, Object>newHashMap();
      map = _newHashMap;
      this.crammedData.put(v, map);
    }
    return map;
  }
  
  public <T extends Object> T crammed(final Object v, final String key) {
    Map<String,Object> _crammed = this.crammed(v);
    // The cast is unchecked; a wrong T only fails at the caller's use site. A missing key returns
    // null.
    return (T) _crammed.get(key);
  }
  
  public <T extends Object> T crammed(final Object v, final String key, final T _default) {
    Map<String,Object> _crammed = this.crammed(v);
    T _elvis = null;
    Object _get = _crammed.get(key);
    // A key stored with a null value also yields the default.
    if (_get != null) {
      _elvis = (T) _get;
    } else {
      _elvis = _default;
    }
    return _elvis;
  }
  
  /**
   * Get the width of a drawable in DIP units. This supports drawables that may be wrapped with a cutom class (i.e. PicassoDrawable)
   * but the requirement is that they contain a drawable where the density / intrinsic width can be reliably determined
   */
  public int bitmapWidth(final Drawable d) {
    if ((d instanceof BitmapDrawable)) {
      Bitmap _bitmap = ((BitmapDrawable)d).getBitmap();
      return _bitmap.getWidth();
    } else {
      // Matched by simple class name, so any class named PicassoDrawable qualifies. E.g. 300 px at
      // density 2.0 gives 150.
      boolean _equals = Objects.equal(d.getClass().getSimpleName(), "PicassoDrawable");
      if (_equals) {
        int _intrinsicWidth = d.getIntrinsicWidth();
        Resources _resources = this.app.getResources();
        DisplayMetrics _displayMetrics = _resources.getDisplayMetrics();
        float _density = _displayMetrics.density;
        // The cast truncates, so 301 px at density 2.0 gives 150.
        return ((int) (_intrinsicWidth / _density));
      } else {
        String _plus = ("Drawable must be BitmapDrawable, but is " + d.getClass());
        throw new IllegalArgumentException(_plus);
      }
    }
  }
  
  /**
   * Get the height of a drawable in DIP units. This supports drawables that may be wrapped with a cutom class (i.e. PicassoDrawable)
   * but the requirement is that they contain a drawable where the density / intrinsic height can be reliably determined
   */
  public int bitmapHeight(final Drawable d) {
    if ((d instanceof BitmapDrawable)) {
      Bitmap _bitmap = ((BitmapDrawable)d).getBitmap();
      return _bitmap.getHeight();
    } else {
      boolean _equals = Objects.equal(d.getClass().getSimpleName(), "PicassoDrawable");
      if (_equals) {
        int _intrinsicHeight = d.getIntrinsicHeight();
        Resources _resources = this.app.getResources();
        DisplayMetrics _displayMetrics = _resources.getDisplayMetrics();
        float _density = _displayMetrics.density;
        return ((int) (_intrinsicHeight / _density));
      } else {
        String _plus = ("Drawable must be BitmapDrawable, but is " + d.getClass());
        throw new IllegalArgumentException(_plus);
      }
    }
  }
  
  /**
   * Returns the zero-based index of the first element matching the predicate, or -1 if none do or
   * the iterable is empty.
   */
  public <T extends Object> int findPosOfFirst(final Iterable<T> it, final Function1<T,Boolean> predicate) {
    {
      int i = 0;
      for(final T e : it) {
        {
          Boolean _apply = predicate.apply(e);
          // A null result from the predicate throws NullPointerException on unboxing.
          if ((_apply).booleanValue()) {
            return i;
          }
          final int _plus = (i + 1);
          i = _plus;
        }
      }
      return (-1);
    }
  }
}

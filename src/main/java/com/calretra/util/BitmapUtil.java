/*
 * Compresses an Android Bitmap into encoded image bytes, defaulting to PNG, and can also return
 * those bytes as a Base64 string. A failed compress is raised as the checked
 * CouldNotCompressException.
 */
package com.calretra.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;

import org.springframework.util.support.Base64;

@SuppressWarnings("all")
public class BitmapUtil {
  @SuppressWarnings("serial")
  public static class CouldNotCompressException extends Exception {
    public CouldNotCompressException(final String detailMessage) {
      super(detailMessage);
    }
  }
  
  public static byte[] convertBitmapToImg(final Bitmap bitmap, final CompressFormat format) throws BitmapUtil.CouldNotCompressException {
    byte[] _xblockexpression = null;
    {
      CompressFormat format_1 = format;
      if ((format == null)) {
        format_1 = CompressFormat.PNG;
      }
      // The 4096-byte size is only an initial capacity, and the buffer grows to fit larger images.
      final ByteArrayOutputStream buf = new ByteArrayOutputStream(4096);
      final boolean success = bitmap.compress(format_1, 90, buf);
      if ((success == false)) {
        // A false return from compress becomes this exception; for example, a 640 by 480 bitmap
        // gives "Failed to compress bitmap of dimensions 640x480px".
        throw new BitmapUtil.CouldNotCompressException(((("Failed to compress bitmap of dimensions " + Integer.valueOf(bitmap.getWidth())) + "x") + Integer.valueOf(bitmap.getHeight())) + "px");
      }
      _xblockexpression = buf.toByteArray();
    }
    return _xblockexpression;
  }
  
  public static String convertBitmapToBase64(final Bitmap bitmap, final CompressFormat format) throws BitmapUtil.CouldNotCompressException {
    byte[] _convertBitmapToImg = BitmapUtil.convertBitmapToImg(bitmap, format);
    return Base64.encodeBytes(_convertBitmapToImg);
  }
}

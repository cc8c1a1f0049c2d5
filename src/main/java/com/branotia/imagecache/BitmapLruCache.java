/*
 * LRU memory cache for bitmaps whose size is measured in bytes, so the maxSize given to the
 * constructor is a byte budget rather than an entry count.
 */
package com.branotia.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapLruCache extends LruCache {
   final ImageCache owner;

   BitmapLruCache(ImageCache owner, int maxSize) {
      super(maxSize);
      this.owner = owner;
   }

   @Override
   protected final int sizeOf(Object key, Object value) {
      // Values must be Bitmaps; any other value type fails this cast.
      return ((Bitmap)value).getByteCount();
   }
}

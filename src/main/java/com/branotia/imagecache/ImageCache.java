/*
 * Two-level bitmap cache shared as one process-wide instance. A byte-sized LRU memory cache is
 * keyed by URL and backed by a DiskLruCache keyed by the MD5 hex of the URL. writeStream stores
 * the raw downloaded bytes on disk; decodeFromDisk reads them back, decodes and optionally scales
 * the bitmap, then puts it in memory so later getBitmap calls hit. getBitmap only reads memory, so
 * callers check it first and fall back to the disk methods off the main thread. If the disk cache
 * fails to open, diskCache stays null.
 */
package com.branotia.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.melrora.clientcommon.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCache {
   private static final String TAG = ImageCache.class.getName();
   private static final long DISK_CACHE_MAX_SIZE = 20L * 1024 * 1024;
   private static ImageCache instance = null;
   private LruCache memoryCache;
   private DiskLruCache diskCache;

   /**
    * Synchronized so concurrent first calls create a single instance. The Context of the first
    * call is the one used to pick the cache directory.
    */
   public static synchronized ImageCache getInstance(Context context) {
      if(instance == null) {
         instance = new ImageCache(context);
      }

      return instance;
   }

   private ImageCache(Context context) {
      // One eighth of the heap limit in bytes, e.g. a 256 MB heap gives a 32 MB memory cache,
      // matching the byte counts from BitmapLruCache.sizeOf.
      int maxSize = (int)Runtime.getRuntime().maxMemory() / 8;
      this.memoryCache = new BitmapLruCache(this, maxSize);

      try {
         File externalCacheDir = context.getExternalCacheDir();
         // Uses the external cache dir when external storage is mounted or not removable and that
         // dir exists; otherwise it uses the internal cache dir.
         String cacheDirPath = ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) && externalCacheDir != null?externalCacheDir.getPath():context.getCacheDir().getPath();
         File cacheDir = new File(cacheDirPath + File.separator + "thumb");
         if(!cacheDir.exists()) {
            cacheDir.mkdirs();
         }

         // Each entry holds one value. DiskLruCache discards existing entries when the version
         // passed here differs from the one recorded in its journal.
         this.diskCache = DiskLruCache.open(cacheDir, CommonUtils.getVersion(context), 1, DISK_CACHE_MAX_SIZE);
      } catch (IOException ex) {
         Log.e(TAG, "IOException", ex);
      }

   }

   // polls the disk cache until another writer has finished the entry
   private boolean waitForDiskEntry(String key) {
      boolean isSuccess = false;
      DiskLruCache.Snapshot entry = null;

      // Up to 20 lookups 500 ms apart, so about 10 seconds at most. Any exception, including an
      // interrupted sleep, stops waiting with false.
      for(int run = 0; entry == null && run < 20; ++run) {
         try {
            entry = this.diskCache.get(key);
            if(entry == null) {
               Thread.sleep(500L);
            } else {
               isSuccess = true;
               // The snapshot is closed at once, since only the entry's presence matters.
               entry.close();
            }
         } catch (Exception ex) {
            Log.e(TAG, "IOException", ex);
            break;
         }
      }

      return isSuccess;
   }

   private static String md5(String val) {
      String m = null;

      try {
         // Digest bytes become lowercase hex with two chars per byte, giving a 32-char key.
         MessageDigest digest = MessageDigest.getInstance("MD5");
         digest.update(val.getBytes());
         byte[] hash = digest.digest();
         StringBuilder hex = new StringBuilder();
         int count = hash.length;

         for(int i = 0; i < count; ++i) {
            byte element = hash[i];
            int val1 = element & 255;
            String v = Integer.toHexString(val1);
            if(v.length() == 1) {
               hex.append('0');
            }

            hex.append(v);
         }

         m = hex.toString();
      } catch (NoSuchAlgorithmException ex) {
         // If MD5 is unavailable, the key falls back to the string's hashCode in decimal.
         m = val.hashCode() + "";
      }

      return m;
   }

   public final Bitmap getBitmap(String url) {
      // Reads memory only and returns null on a miss, without touching disk.
      return (Bitmap)this.memoryCache.get(url);
   }

   public final Bitmap decodeFromDisk(String url, int targetWidth, int targetHeight) {
      Bitmap bitmap = null;
      // The disk key is the MD5 of the URL, while the memory key is the URL itself.
      String key = md5(url);

      try {
         DiskLruCache.Snapshot entry = this.diskCache.get(key);
         if(entry != null) {
            // Decoding from the descriptor needs the entry stream to be a FileInputStream; any
            // other stream type throws here and is caught below.
            FileDescriptor fileDescriptor = ((FileInputStream)entry.getInputStream(0)).getFD();
            if(fileDescriptor != null) {
               BitmapFactory.Options options = new BitmapFactory.Options();
               // The first pass reads only the dimensions and allocates no pixels.
               options.inJustDecodeBounds = true;
               bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
               int outWidth = options.outWidth;
               int outHeight = options.outHeight;
               int inSampleSize = 1;
               // Example: an 800x600 image with target 200x150 is wider than tall, so inSampleSize
               // = round(800/200) = 4 and the decode yields about 200x150.
               if(outHeight <= targetHeight && outWidth <= targetWidth) {
                  inSampleSize = 1;
               } else if(outWidth >= outHeight) {
                  inSampleSize = Math.round((float)outWidth / (float)targetWidth);
               } else {
                  inSampleSize = Math.round((float)outHeight / (float)targetHeight);
               }

               options.inSampleSize = inSampleSize;
               options.inJustDecodeBounds = false;
               bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            }

            // Targets of -1, as ImageLoader passes, skip this step. Otherwise the bitmap is
            // stretched to exactly the target size, ignoring aspect ratio, and the sampled bitmap
            // is recycled.
            if(bitmap != null && targetWidth != -1 && targetHeight != -1) {
               int width = bitmap.getWidth();
               int height = bitmap.getHeight();
               Matrix m = new Matrix();
               m.postScale((float)targetWidth / (float)width, (float)targetHeight / (float)height);
               Bitmap bmpResult = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
               bitmap.recycle();
               bitmap = bmpResult;
            }
            entry.close();
         }
      } catch (Exception ex) {
         // A null diskCache makes get throw above; that is caught here, so the method returns
         // null.
         Log.e(TAG, "IOException", ex);
      }

      if(bitmap != null) {
         // Only successful decodes enter memory, under the URL key that getBitmap uses.
         this.memoryCache.put(url, bitmap);
      }

      return bitmap;
   }

   public final boolean writeStream(String url, BufferedInputStream inStream) {
      // No disk cache when opening it failed: nothing is written.
      if(this.diskCache == null) {
         return false;
      }

      boolean isSuccess = false;
      BufferedOutputStream bufferedOutputStream = null;
      String key = md5(url);
      DiskLruCache.Editor editor = null;

      try {
         // edit returns null while another editor holds the same key, e.g. a parallel download of
         // the same URL. In that case this call waits for that writer's entry instead of writing.
         editor = this.diskCache.edit(key);
         if(editor != null) {
            OutputStream outputStream = editor.newOutputStream(0);
            bufferedOutputStream = new BufferedOutputStream(outputStream, 8192);

            int i;
            // Copies byte by byte; both streams are buffered, so this does not hit the file or
            // socket for each byte.
            while((i = inStream.read()) != -1) {
               bufferedOutputStream.write(i);
            }

            bufferedOutputStream.flush();
            // Commit publishes the entry; until then, readers see no entry for the key.
            editor.commit();
            isSuccess = true;
         } else {
            isSuccess = this.waitForDiskEntry(key);
         }
      } catch (IOException ex) {
         if(editor != null) {
            try {
               // Abort discards the partial write so a later edit can start over.
               editor.abort();
            } catch (IOException ignored) {
               ;
            }
         }

         isSuccess = false;
         Log.e(TAG, "IOException", ex);
      } finally {
         if(bufferedOutputStream != null) {
            try {
               bufferedOutputStream.close();
            } catch (IOException ignored) {
               ;
            }
         }

      }

      try {
         // Flushes the journal whether or not the write succeeded.
         this.diskCache.flush();
      } catch (IOException ex) {
         Log.e(TAG, "IOException", ex);
      }

      return isSuccess;
   }
}

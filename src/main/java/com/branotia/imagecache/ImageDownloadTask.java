/*
 * Background task behind ImageLoader.display. It takes a URL and a target size, tries the disk
 * cache, downloads into it on a miss, and then decodes again. Back on the main thread, it hands
 * the bitmap to every view still mapped to that URL in the owner's pendingViews and removes itself
 * from pendingTasks.
 */
package com.branotia.imagecache;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

final class ImageDownloadTask extends AsyncTask {
   private String url;
   final ImageLoader owner;

   private ImageDownloadTask(ImageLoader owner) {
      this.owner = owner;
   }

   private boolean download(String url) {
      boolean resut = false;
      BufferedInputStream inStream = null;
      HttpURLConnection conn = null;

      try {
         conn = (HttpURLConnection)new URL(url).openConnection();
         inStream = new BufferedInputStream(conn.getInputStream(), 8192);
         // Returns writeStream's result, and the finally block still closes the input and
         // disconnects. An IOException falls through and returns false.
         return this.owner.cache.writeStream(url, inStream);
      } catch (IOException ex) {
         Log.e(ImageLoader.TAG, "IOException", ex);
      } finally {
         if(inStream != null) {
            try {
               inStream.close();
            } catch (IOException ignored) {
               ;
            }
         }

         if(conn != null) {
            conn.disconnect();
         }

      }

      return resut;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      // Params are strings: the URL, the target width and the target height; width and height may
      // be "-1".
      String[] pars = (String[])params;
      this.url = pars[0];
      int targetWidth = Integer.parseInt(pars[1]);
      int targetHeight = Integer.parseInt(pars[2]);

      Bitmap bitmap = this.owner.cache.decodeFromDisk(this.url, targetWidth, targetHeight);
      // The download runs only on a disk miss, and the second decode only when the download stored
      // the bytes. Otherwise the first result, possibly null, is returned.
      return bitmap == null && this.download(this.url)?this.owner.cache.decodeFromDisk(this.url, targetWidth, targetHeight):bitmap;
   }

   @Override
   protected final void onPostExecute(Object result) {
      Bitmap bitmap = (Bitmap)result;
      // Every view that still waits for this url gets the image.
      Iterator it = this.owner.pendingViews.entrySet().iterator();
      while(it.hasNext()) {
         Map.Entry entry = (Map.Entry)it.next();
         if(this.url.equals(entry.getValue())) {
            // While paused, the entry is still removed, so the view does not get this image later.
            if(bitmap != null && !this.owner.paused) {
               ((ImageView)entry.getKey()).setImageBitmap(bitmap);
            }

            it.remove();
         }
      }

      // Once removed, the task is no longer cancelled by cancelAll.
      this.owner.pendingTasks.remove(this);
   }

   ImageDownloadTask(ImageLoader owner, byte paramByte) {
      this(owner);
   }
}

/*
 * Binds image URLs to ImageViews. display serves memory hits at once; otherwise it starts an
 * ImageDownloadTask on the thread pool and records the view and URL so the task can find who still
 * wants the image. pause and resume only toggle whether finished tasks set bitmaps. cancelAll
 * cancels running tasks and forgets all pending views.
 */
package com.branotia.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.ralteno.iptvmate.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {
   static final String TAG = ImageLoader.class.getName();
   ImageCache cache;
   Set pendingTasks;
   final ConcurrentHashMap pendingViews;
   boolean paused;

   public ImageLoader(Context context) {
      this.pendingTasks = new HashSet();
      this.pendingViews = new ConcurrentHashMap();
      this.cache = ImageCache.getInstance(context);
   }

   public final void cancelAll() {
      if(this.pendingTasks != null) {
         Iterator it = this.pendingTasks.iterator();

         while(it.hasNext()) {
            ((AsyncTask)it.next()).cancel(false);
         }
      }

      this.pendingTasks.clear();
      this.pendingViews.clear();
   }

   public final void pause() {
      this.paused = true;
   }

   public final void resume() {
      this.paused = false;
   }

   public final void display(ImageView imageView, String imageUrl) {
      // Empty URLs and the literal "NULL", in any case, show the default drawable and drop any
      // pending request for the view.
      if(!TextUtils.isEmpty(imageUrl) && !"NULL".equalsIgnoreCase(imageUrl)) {
         Bitmap bm = this.cache.getBitmap(imageUrl);
         if(bm == null) {
            AsyncTask currentTask = new ImageDownloadTask(this, (byte)0);
            // Keyed by view: a view waits only for the image it asked for last.
            this.pendingViews.put(imageView, imageUrl);
            this.pendingTasks.add(currentTask);
            // Each miss starts its own task, even when a task for the same URL is already running;
            // the disk edit lock in ImageCache then makes the extra one wait. The -1 sizes mean no
            // scaling.
            currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{imageUrl, "-1", "-1"});
         } else if(imageView != null && bm != null) {
            // Removing the mapping stops a still-running task for an older URL from overwriting
            // this image.
            this.pendingViews.remove(imageView);
            imageView.setImageBitmap(bm);
         }
      } else {
         Log.w(TAG, "imageUrl empty:" + imageUrl);
         this.pendingViews.remove(imageView);
         imageView.setImageResource(R.drawable.iptv_default);
      }

   }
}

/*
 * Fetches a thumbnail for the detail screen's image URL in the background and shows it in the
 * program image when it arrives.
 */
package com.ralteno.iptvmate.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ralteno.iptvmate.util2.ThumbnailUtil;

final class LoadPosterTask extends AsyncTask{

    private VodDetailActivity activity;

    public LoadPosterTask(VodDetailActivity activity){

        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        String image = ThumbnailUtil.buildThumbnailUrl(activity.imageUrl);
        return ThumbnailUtil.getThumbnail(activity.context, image);
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap b = (Bitmap)result;
        // A null bitmap leaves whatever the image view already shows.
        if(b != null){

            activity.programImage.setImageBitmap(b);
        }
    }
}

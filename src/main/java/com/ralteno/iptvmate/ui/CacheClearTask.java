/*
 * Background task that either deletes the picture cache directory or measures its size, depending
 * on its first Boolean parameter. It then writes the result text into the settings screen's cache
 * size view on the main thread.
 */
package com.ralteno.iptvmate.ui;

import android.os.AsyncTask;

import com.branotia.imagecache.FileUtils;

import java.io.File;

final class CacheClearTask extends AsyncTask{


    private SettingActivity activity;

    public CacheClearTask(SettingActivity activity){
        this.activity = activity;
    }

    private static String clearOrMeasureCache(Boolean... p){
        // After a clear the result keeps this default, so the view shows 0.0M without a second
        // measurement.
        String humanSize = "0.0M";
        boolean isClear =p[0];
        String dir = FileUtils.getPicsDir();
        File cacheDir = new File(dir);

        if(isClear){

            try{
                FileUtils.deleteRecursively(cacheDir);
            }catch(Exception e){
                // deletion failures are ignored
            }
        }else{

            humanSize = FileUtils.formatSize(cacheDir);
        }
        return humanSize;
    }
    @Override
    protected void onPostExecute(Object result) {

        activity.cacheSizeView.setText((String)result);
    }

    @Override
    protected Object doInBackground(Object[] p1){
        return clearOrMeasureCache((Boolean[])p1);
    }
}

/*
 * Loads thumbnails through the local icon cache and builds thumbnail request URLs.
 */
package com.ralteno.iptvmate.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.branotia.http.UrlBuilder;
import com.branotia.imagecache.FileUtils;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.io.File;

public final class ThumbnailUtil {
    public static Bitmap getThumbnail(Context context, String url) {
        final String tag = "getThumbnail:"+url;
        String path = FileUtils.getIconPath(url);
        File cpFile = new File(path);
        // On a cache miss the icon is downloaded; if downloadIcon returns null, cpFile still
        // points at the missing cache file and the method returns null.
        if (!cpFile.exists()) {
            path = IptvHttpService.downloadIcon(context,url);
            if(path!=null){
                cpFile = new File(path);
            }
        }
        final Bitmap bitmap;
        if(cpFile.exists()) {
            bitmap = BitmapFactory.decodeFile(path);
        }else{
            bitmap = null;
        }
        return bitmap;
    }
    public static String buildThumbnailUrl(String url){
        // Adds w=256 and h=144 query parameters through UrlBuilder, a 16:9 size.
        return UrlBuilder.appendParam(UrlBuilder.appendParam(url,"w","256"),"h","144");
    }
}

package com.branotia.imagecache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

   // True when the active network is Wi-Fi; false with no network or another type.
   public static boolean isWifi(Context context) {
      NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
   }
}

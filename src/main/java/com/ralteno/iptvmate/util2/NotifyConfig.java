/*
 * Notification ids taken from string hash codes, plus a table that maps delay menu item ids to
 * milliseconds.
 */
package com.ralteno.iptvmate.util2;

import android.util.SparseArray;

import com.ralteno.iptvmate.R;

public final class NotifyConfig {
    public static final int appNotifyId = "IPTV Mate".hashCode();
    public static final int checkSubNotiId = "CHECK_SUB_NOTI".hashCode();
    // delay in milliseconds for each menu item id
    public static final SparseArray delayMillisById = new SparseArray(6);
    static{
        // Values are boxed as Long: 1000*60 is int 60,000 and multiplying by 5l widens it to long,
        // giving 300,000, so readers must cast entries to Long; an id not in the table yields
        // null.
        delayMillisById.put(R.id.five_min, 1000*60*5l);
        delayMillisById.put(R.id.ten_min, 1000*60*10l);
        delayMillisById.put(R.id.fifteen_min, 1000*60*15l);
        delayMillisById.put(R.id.twenty_min, 1000*60*20l);
        delayMillisById.put(R.id.thirty_min, 1000*60*30l);
        delayMillisById.put(R.id.no_delay,0l);
    }
}

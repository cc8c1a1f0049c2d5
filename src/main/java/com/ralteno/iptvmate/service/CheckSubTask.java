/*
 * Fetches the user's subscriptions on a background thread through IptvHttpService. Then, on the
 * main thread, it looks for the scheduled item whose start time falls within the next hour, taking
 * the soonest one. If such an item exists, it posts a notification that names the item and the
 * minutes left, and that opens WelcomeActivity. The hosting service is stopped at the end in every
 * case, including when the fetch returns null or an empty list.
 */
package com.ralteno.iptvmate.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.VodDetail;
import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.ui.WelcomeActivity;
import com.ralteno.iptvmate.util2.AppUtil;
import com.ralteno.iptvmate.util2.NotifyConfig;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

final class CheckSubTask extends AsyncTask {

    final CheckSubService service;

    CheckSubTask(CheckSubService checkSubService) {
        service = checkSubService;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        return IptvHttpService.getSubscribes(service);
    }

    @Override
    protected final void onPostExecute(Object result) {
        List list = (List) result;
        if (list != null && list.size() > 0) {
            long now = System.currentTimeMillis();
            // A delay of 0 means nothing has been chosen yet; after that, only a strictly shorter
            // delay replaces the choice.
            long delay = 0;
            VodDetail soonest = null;
            VodDetail sub;
            // pick the subscription that starts soonest within the next hour
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                sub = (VodDetail) iterator.next();
                if (sub.schedule != null) {
                    long t = 0;
                    // If parsing fails, t stays 0, so t - now is negative and the item is skipped.
                    try {
                        t = AppUtil.parseDateTime(sub.schedule.startTime).getTime();
                    } catch (ParseException e) {
                        Log.e("CheckSubService", "ParseException", e);
                    }
                    t = t - now;
                    // Only starts strictly between now and one hour ahead count; with starts 25
                    // and 40 minutes away, the 1,500,000 ms one wins over 2,400,000 ms.
                    if (t > 0 && t < 3600*1000) {
                        if (delay > t) {
                            delay = t;
                            soonest = sub;
                        } else if (delay == 0) {
                            delay = t;
                            soonest = sub;
                        }
                    }
                }
            }

            if(soonest != null) {
                String title = soonest.schedule.title;
                String msg = "Some sub need to noti :" + title;
                Intent intent = new Intent(service, WelcomeActivity.class);
                // The delay is cast to int (it is under 3,600,000, so it fits) and converted to
                // whole minutes: 1,500,000 ms gives 25, and 59,000 ms gives 0.
                String text = service.getString(R.string.sub_noti, title, (int)delay/60/1000);

                AppUtil.showNotification(service, NotifyConfig.checkSubNotiId, text, intent);
            }

        }
        // Runs whether or not a notification was posted, ending the service started by
        // CheckSubReceiver.
        service.stopSelf();
    }
}

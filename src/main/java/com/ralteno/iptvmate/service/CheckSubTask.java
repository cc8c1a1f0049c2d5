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
            long abs = 0;
            VodDetail act2 = null;
            VodDetail ion;
            // pick the subscription that starts soonest within the next hour
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                ion = (VodDetail) iterator.next();
                if (ion.schedule != null) {
                    long t = 0;
                    try {
                        t = AppUtil.parseDateTime(ion.schedule.startTime).getTime();
                    } catch (ParseException e) {
                        Log.e("CheckSubService", "ParseException", e);
                    }
                    t = t - now;
                    if (t > 0 && t < 3600*1000) {
                        if (abs > t) {
                            abs = t;
                            act2 = ion;
                        } else if (abs == 0) {
                            abs = t;
                            act2 = ion;
                        }
                    }
                }
            }

            if(act2 != null) {
                String title = act2.schedule.title;
                String msg = "Some sub need to noti :" + title;
                Intent intent = new Intent(service, WelcomeActivity.class);
                String text = service.getString(R.string.sub_noti, title, (int)abs/60/1000);

                AppUtil.showNotification(service, NotifyConfig.checkSubNotiId, text, intent);
            }

        }
        service.stopSelf();
    }
}

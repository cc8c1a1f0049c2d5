/*
 * Logs in on a background thread. doInBackground fetches the order info with the first two strings
 * passed to execute. onPostExecute runs on the UI thread, hides the progress bar, and then either
 * saves the account and shows the profile or toasts that the name or password is invalid.
 */
package com.ralteno.iptvmate.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.model.AccountInfo;
import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.util2.PrefStore;

/**
 * this class is loading 登陆
 */
final class LoginTask extends AsyncTask {
    final IptvAccountActivity2 activity;

    LoginTask(IptvAccountActivity2 iptvaccountactivity2, byte byte0) {
        this(iptvaccountactivity2);
    }

    private LoginTask(IptvAccountActivity2 iptvaccountactivity2) {
        super();
        activity = iptvaccountactivity2;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        // The params are cast to String[] and must hold at least two entries, which are passed to
        // getOrderInfo in order.
        String as[] = (String[])aobj;
        return IptvHttpService.getOrderInfo(activity.appContext, as[0], as[1]);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        AccountInfo accountinfo = (AccountInfo)obj;
        // 8 is View.GONE, so the bar is hidden whether or not the login succeeded.
        activity.progressBar.setVisibility(8);
        if(accountinfo != null) {
            if(activity.loginLayout != null)
                activity.loginLayout.setVisibility(8);
            // The activity's account field is saved, not the strings passed to execute, so that
            // field must be set before the task runs.
            PrefStore.saveAccount(activity.appContext, activity.account);
            activity.product = accountinfo;
            activity.showProfile();
        } else {
            Toast.makeText(activity.appContext, R.string.invalid_name_password, 0).show();
        }
    }
}

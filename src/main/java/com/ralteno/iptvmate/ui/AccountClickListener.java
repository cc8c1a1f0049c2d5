/*
 * Routes clicks on the account screen's buttons by view id. The left button and cancel both close
 * the screen, the right button opens the QR code capture screen, and login builds the account and
 * then starts login through static helpers on IptvAccountActivity2.
 */
package com.ralteno.iptvmate.ui;

import android.content.Intent;
import android.view.View;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.qrcode.CaptureActivity;

final class AccountClickListener implements View.OnClickListener {

    private IptvAccountActivity2 activity;

    public AccountClickListener(IptvAccountActivity2 activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.left_btn:
                activity.finish();
                break;
            case R.id.right_btn:
                // The capture screen opens on top, and this screen stays open beneath it.
                Intent i = new Intent(activity, CaptureActivity.class);
                activity.startActivity(i);
                break;
            case R.id.login:
                // buildAccount runs before startLogin. Other ids are ignored.
                IptvAccountActivity2.buildAccount(activity);
                IptvAccountActivity2.startLogin(activity);

                break;
            case R.id.cancel:
                activity.finish();
                break;
        }
    }
}

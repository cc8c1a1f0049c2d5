package com.ralteno.iptvmate.ui;

import android.view.View;

import com.ralteno.iptvmate.R;

/**
 * Click handler for FreeDataActivity. The back button closes the screen and send_sms runs
 * sendSms. Other ids are ignored.
 */
final class FreeDataClickListener implements View.OnClickListener {
    final FreeDataActivity activity;

    FreeDataClickListener(FreeDataActivity freeDataActivity) {
        activity = freeDataActivity;
    }

    @Override
	public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                activity.finish();
                break;
            case R.id.send_sms:
                FreeDataActivity.sendSms(activity);
                break;
            default:
                break;
        }
    }
}

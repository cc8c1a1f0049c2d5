/*
 * Handles the live detail screen's messages. Message 1 shows the loaded program, message 2 puts
 * the loaded bitmap into programImage, and message 3 toasts the subscribe outcome; any other code
 * is ignored. Messages 1 and 2 read program and programBitmap from the activity, so those fields
 * must be set before the matching message is sent.
 */
package com.ralteno.iptvmate.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralteno.iptvmate.R;

final class LiveDetailHandler extends Handler {
    final LiveDetailActivity activity;

    LiveDetailHandler(LiveDetailActivity livedetailactivity) {
        super();
        this.activity = livedetailactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
        default:
            return;

        case 1:
            if(activity.program != null)
                LiveDetailActivity.showProgram(activity);
            break;

        case 2:
            if(activity.programBitmap != null)
                activity.programImage.setImageBitmap(activity.programBitmap);
            break;

        case 3:
            String subscribeMsg;
            // An arg1 of 1 means success; any other value, 0 included, gives the failure text.
            if(message.arg1 == 1)
                subscribeMsg = activity.getString(R.string.sub_channel_success);
            else
                subscribeMsg = activity.getString(R.string.sub_channel_failed);
            Toast.makeText(activity.appContext, subscribeMsg, Toast.LENGTH_SHORT).show();
            break;
        }
    }
}

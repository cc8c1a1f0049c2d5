/*
 * Routes taps on the account screen's header buttons. The left button closes the activity, the
 * right button opens the QR capture screen flagged as coming from the profile, and any other view
 * id is ignored.
 */
package com.ralteno.iptvmate.ui;

import android.content.Intent;
import android.view.View;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.qrcode.CaptureActivity;

final class IptvAccountClickListener implements View.OnClickListener {

    final IptvAccountActivity activity;

    IptvAccountClickListener(IptvAccountActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                this.activity.finish();
                return;
            case R.id.right_btn:
                Intent intent = new Intent(this.activity, CaptureActivity.class);
                intent.putExtra("from_profile", true);
                this.activity.startActivity(intent);
                // Finishing after the start keeps this screen off the back stack, so leaving the
                // capture screen does not come back here.
                this.activity.finish();
                return;
            default:
                return;
        }
    }

}

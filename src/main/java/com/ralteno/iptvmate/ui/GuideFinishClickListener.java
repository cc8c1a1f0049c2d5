/*
 * Ends the user guide. It stores that the guide should not show again, opens the main screen, and
 * unregisters the guide screen as page listener before finishing it.
 */
package com.ralteno.iptvmate.ui;

import android.content.Intent;
import android.view.View;

import com.ralteno.iptvmate.util2.PrefStore;

final class GuideFinishClickListener implements View.OnClickListener {


    private UserGuideActivity activity;

    public GuideFinishClickListener(UserGuideActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PrefStore.saveShowGuide(activity.context, false);
        activity.startActivity(new Intent(activity.context, MainActivity.class));
        activity.pager.removeOnPageChangeListener(activity);
        activity.finish();
    }
}

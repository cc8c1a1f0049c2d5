/*
 * Click handler for the category screen that reacts only to the left button, which closes the
 * screen; clicks on other views do nothing.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;

import com.ralteno.iptvmate.R;

final class CateClickListener implements View.OnClickListener {


    private VodCateActivity activity;

    public CateClickListener(VodCateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.left_btn:
                activity.finish();
                break;
        }
    }
}

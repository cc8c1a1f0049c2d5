package com.ralteno.iptvmate.ui;

import android.view.View;

import com.ralteno.iptvmate.R;

/**
 * The back button closes the list, and a click on the detail layout goes to showDetail.
 * Other ids are ignored.
 */
final class VodListClickListener implements View.OnClickListener {

    private VodListActivity activity;

    public VodListClickListener(VodListActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left_btn:
                activity.finish();
                break;
            case R.id.detail_layout:
                VodListActivity.showDetail(activity);
                break;
        }
    }
}

/*
 * Opens VOD playback for ids fixed when a row was bound, launching from the adapter's activity.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;

final class DetailClickListener implements View.OnClickListener {

    private VodListAdapter adapter;
    /**
     * Both ids are final, so each row binding creates a new listener for its own item.
     */
    private final int vod_id;
    private final int sub_id;

    public DetailClickListener(VodListAdapter adapter,int vodId,int subId){
        this.adapter = adapter;
        this.vod_id = vodId;
        this.sub_id = subId;
    }
    @Override
    public void onClick(View view) {
        PlayerLauncher.openVodPlay(adapter.activity,vod_id,sub_id);
    }
}

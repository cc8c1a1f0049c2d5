package com.ralteno.iptvmate.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralteno.iptvmate.bean.VodItem;

final class CateItemClickListener implements AdapterView.OnItemClickListener {

    private VodCateActivity activity;

    public CateItemClickListener(VodCateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        VodItem pi = (VodItem)activity.items.get(position);
        // parentId 0 means the item stands alone, so its id is used for both. For example, id 12
        // with parentId 0 opens 12/12, and parentId 5 opens 5/12.
        int vod_id = pi.parentId==0?pi.id:pi.parentId;
        int sub_id = pi.id;
        PlayerLauncher.openVodPlay(activity,vod_id,sub_id);
    }
}

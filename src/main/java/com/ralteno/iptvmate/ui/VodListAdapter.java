/*
 * Builds each category row from the shared VOD list layout: a title, a thumbnail and a detail
 * button that opens playback for that row's item. Row views are cached in a VodViewHolder tag, so
 * recycled rows skip the lookups.
 */
package com.ralteno.iptvmate.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.VodItem;
import com.ralteno.iptvmate.util2.ThumbnailUtil;

/**
 * List adapter over the category activity's items. Thumbnails load through activity.imageLoader.
 */
final class VodListAdapter extends BaseAdapter {

    /**
     * Package-visible so that DetailClickListener can launch from this activity.
     */
    VodCateActivity activity;

    public VodListAdapter(VodCateActivity activity){
        this.activity = activity;
    }
    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Past the end of the list, getItem gives null and getItemId gives -1.
        return activity.items.size()>position?activity.items.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return activity.items.size()>position?((VodItem)activity.items.get(position)).id:-1;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        VodViewHolder vh;
        if(view==null){
            view = activity.inflater.inflate(R.layout.vod_list_item, null);
            vh = new VodViewHolder();
            vh.thumbnail = (ImageView)view.findViewById(R.id.item_img);

            vh.title = (TextView)view.findViewById(R.id.program_title);
            vh.description = (TextView)view.findViewById(R.id.program_desc);
            vh.subtitle = (TextView)view.findViewById(R.id.program_desc);

            vh.detailButton = (ImageView)view.findViewById(R.id.btn_detail);
            view.setTag(vh);
        }else{
            vh = (VodViewHolder)view.getTag();
        }

        // This reads the list directly, so the position must be within items.
        VodItem pi = (VodItem)activity.items.get(position);
        vh.title.setText(pi.name);
        String thumb_url = ThumbnailUtil.buildThumbnailUrl(pi.image);

        activity.imageLoader.display(vh.thumbnail,thumb_url);

        // parentId 0 falls back to the row's own id, the same rule CateItemClickListener uses.
        int vod_id = pi.parentId==0?pi.id:pi.parentId;
        int sub_id = pi.id;
        // A new listener is set on each bind, so a recycled row's button opens the item it now
        // shows, not the one it held before.
        vh.detailButton.setOnClickListener(new DetailClickListener(this,vod_id,sub_id));
        return view;
    }
}

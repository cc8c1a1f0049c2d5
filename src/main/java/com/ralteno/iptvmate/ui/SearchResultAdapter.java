/*
 * Binds the search screen's result items to rows of the shared VOD list layout. Child views are
 * cached in a SearchViewHolder tag, and thumbnails load through the activity's loader.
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

final class SearchResultAdapter extends BaseAdapter {

    private  SearchActivity activity;

    public SearchResultAdapter(SearchActivity activity){
        this.activity = activity;
    }
    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null here and -1 from getItemId, instead of throwing.
        return activity.items.size()>position?activity.items.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return activity.items.size()>position?((VodItem)activity.items.get(position)).id:-1;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        SearchViewHolder vh;
        // Child views are looked up once for each new row and then read from the tag when the list
        // recycles that row.
        if(view==null){
            view = activity.inflater.inflate(R.layout.vod_list_item, null);
            vh = new SearchViewHolder();
            vh.thumbnail = (ImageView)view.findViewById(R.id.item_img);
            vh.title = (TextView)view.findViewById(R.id.program_title);
            vh.detailButton = (ImageView)view.findViewById(R.id.btn_detail);
            view.setTag(vh);
        }else{
            vh = (SearchViewHolder)view.getTag();
        }

        VodItem pi = (VodItem)activity.items.get(position);

        vh.title.setText(pi.name);

        String thumb_url = ThumbnailUtil.buildThumbnailUrl(pi.image);
        // The detail button from the shared layout is hidden on every bind, recycled rows
        // included.
        vh.detailButton.setVisibility(View.GONE);
        activity.loader.display(vh.thumbnail,thumb_url);

        return view;
    }

}

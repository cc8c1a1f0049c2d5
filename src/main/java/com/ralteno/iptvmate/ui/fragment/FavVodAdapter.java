/*
 * Binds the SubFragment's subItems list of VodDetail entries to list rows. It keeps no copy and
 * reads the list from the fragment on every call, so a change to subItems shows after
 * notifyDataSetChanged. Each row shows the programme name, the channel name, a start time or a
 * no-schedule string, and a thumbnail loaded through the fragment's imageLoader. Row views are
 * recycled through a FavVodHolder kept in each view's tag.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.VodDetail;
import com.ralteno.iptvmate.model.EpgItem;
import com.ralteno.iptvmate.ui.widget.InertCheckBox;
import com.ralteno.iptvmate.util2.ThumbnailUtil;

final class FavVodAdapter extends BaseAdapter {

    final SubFragment fragment;
    private Context         context;
    private LayoutInflater  inflater;

    public FavVodAdapter(SubFragment subfragment, Context context) {
        super();
        fragment = subfragment;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public final int getCount() {
        return fragment.subItems.size();
    }

    public final Object getItem(int position) {
        // Positions at or past the list size give null here and -1 from getItemId; for a list of 3
        // entries, position 3 is the first such position.
        if (fragment.subItems.size() > position) {
            return fragment.subItems.get(position);
        }
        return null;
    }

    public final long getItemId(int position) {
        if (fragment.subItems.size() > position) {
            // The cast requires every element of subItems to be a VodDetail, and its id becomes
            // the row id.
            VodDetail vod = (VodDetail) fragment.subItems.get(position);
            return vod.id;
        }
        return -1L;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View    v;
        FavVodHolder  h;
        // A new row is inflated and its child views are looked up once; a reused row gets the same
        // holder back from its tag and skips the lookups.
        if (convertView == null) {

            v = inflater.inflate(R.layout.fav_vod_list_item, null);
            h = new FavVodHolder((byte) 0);
            h.checkBox = (InertCheckBox) v.findViewById(R.id.itemCheckBox);
            h.image = (ImageView) v.findViewById(R.id.program_img);
            h.title = (TextView) v.findViewById(R.id.program_title);
            h.time = (TextView) v.findViewById(R.id.program_time);
            h.channel = (TextView) v.findViewById(R.id.program_channel);
            h.detailButton = (ImageView) v.findViewById(R.id.btn_detail);
            v.setTag(h);
        } else {
            v = convertView;
            h = (FavVodHolder) v.getTag();
        }

        // Visibility is set both ways on every bind, because a recycled row may still carry the
        // state from an earlier edit-mode pass.
        if (fragment.editMode) {
            h.checkBox.setVisibility(View.VISIBLE);
        } else {
            h.checkBox.setVisibility(View.GONE);
        }

        VodDetail vod = (VodDetail) fragment.subItems.get(position);

        h.title.setText(vod.progName);

        h.channel.setText(vod.channelName);

        EpgItem epg = vod.schedule;
        String timeText = null;
        // A row without a schedule shows the localized no_schedule string in the time field
        // instead of a start time.
        if (epg != null) {
            timeText = epg.startTime;
        } else {
            timeText = fragment.getString(R.string.no_schedule);
        }

        h.time.setText(timeText);

        // The raw image value goes through ThumbnailUtil first, and the loader receives the built
        // URL.
        String imgUrl = ThumbnailUtil.buildThumbnailUrl(vod.image);

        fragment.imageLoader.display(h.image, imgUrl);

        return v;

    }
}

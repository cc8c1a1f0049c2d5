/*
 * Fills the live channel list from the fragment's channels, reading that list on every call. Each
 * row is inflated once and keeps a LiveListViewHolder in its tag; getView then writes the channel
 * name, the current programme or a no-schedule text, the next programme with its minutes, and a
 * thumbnail. The EPG icon in each row gets a fresh LiveProgramClickListener holding that channel's
 * id, name and sound and video URLs, which opens the live EPG screen.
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
import com.ralteno.iptvmate.bean.ChannelProgram;
import com.ralteno.iptvmate.bean.ProgramItem;
import com.ralteno.iptvmate.util2.ThumbnailUtil;

final class LiveListAdapter extends BaseAdapter {
    final LiveListFragment fragment;
    private Context context;
    private LayoutInflater inflater;

    public LiveListAdapter(LiveListFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        // The inflater is built once from the given context and reused for every row.
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {
        return fragment.channels.size();
    }

    @Override
    public final Object getItem(int position) {
        ProgramItem prog = null;
        // Out of range positions give null here, and getItemId gives -1 the same way.
        if (fragment.channels.size() > position) {
            prog = (ProgramItem) fragment.channels.get(position);
        }
        return prog;
    }

    @Override
    public final long getItemId(int position) {
        int id = -1;
        if (fragment.channels.size() > position) {
            id = ((ProgramItem) fragment.channels.get(position)).id;
        }
        return id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LiveListViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.live_list_item, null);
            holder = new LiveListViewHolder((byte) 0);
            holder.iconView = (ImageView) convertView.findViewById(R.id.program_img);
            holder.channelNameView = (TextView) convertView.findViewById(R.id.channel_name);
            holder.nowView = (TextView) convertView.findViewById(R.id.program_now);
            holder.nextView = (TextView) convertView.findViewById(R.id.program_next);
            holder.epgIconView = (ImageView) convertView.findViewById(R.id.program_epg);
            convertView.setTag(holder);
        } else {
            holder = (LiveListViewHolder) convertView.getTag();
        }
        ProgramItem item = (ProgramItem) fragment.channels.get(position);
        // A channel without a schedule has no primary programme.
        holder.nowView.setText(item.primary != null ? item.primary.name
                : fragment.getString(R.string.no_schedule));
        ChannelProgram second = item.secondary;
        // Without a next program, nextView is emptied, so a recycled row shows no other channel's.
        if (second != null) {
            // Example: a next programme named News with minutes 15 reads "News  15" followed by
            // the minute_later string.
            holder.nextView.setText(new StringBuilder(String.valueOf(second.name)).append("  ")
                    .append(second.minutes).append(fragment.getString(R.string.minute_later)).toString());
        } else {
            holder.nextView.setText("");
        }
        holder.channelNameView.setText(item.name);
        int channelId = item.id;
        String channelName = item.name;
        String soundUrl = item.soundUrl;
        String videoUrl = item.videoUrl;
        // A new listener is set on every bind, replacing the one from the row's earlier channel,
        // so a tap on a recycled row opens the channel it now shows.
        holder.epgIconView.setOnClickListener(new LiveProgramClickListener(this,
                channelId, channelName, soundUrl, videoUrl));
        // The icon shows a thumbnail URL derived from the channel image, not the image URL itself.
        String thumbUrl = ThumbnailUtil.buildThumbnailUrl(item.image);
        fragment.imageLoader.display(holder.iconView, thumbUrl);
        return convertView;
    }
}

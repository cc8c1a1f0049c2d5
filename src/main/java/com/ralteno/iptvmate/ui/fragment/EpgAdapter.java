/*
 * Binds the programme schedule in the fragment's programs list to list rows, one row per EpgItem,
 * each with a name line and two buttons. The row's state sets the labels, colors and enabled
 * flags. The fragment's mediaType decides whether the replay button is wired or hidden. Clicks go
 * to EpgRelistenClickListener and EpgReplayClickListener, which call back into the fragment
 * through this adapter.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.model.EpgItem;

public final class EpgAdapter extends BaseAdapter {

    /**
     * Source of the programme list, inflater, colors and mediaType; the adapter keeps no data of
     * its own.
     */
    final EpgListFragment fragment;

    public EpgAdapter(EpgListFragment fragment) {
        this.fragment = fragment;
    }

    public final int getCount() {
        return fragment.programs.size();
    }

    public final Object getItem(int position) {
        if (position >= 0 && position < fragment.programs.size()) {
            return fragment.programs.get(position);
        }
        return null;
    }

    /**
     * The row index doubles as the id, so an id follows the position, not the programme.
     */
    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        EpgViewHolder holder;
        if (view == null) {
            // Passing the parent with attach set to false applies the parent's layout params
            // without adding the row to it.
            view = fragment.inflater.inflate(R.layout.live_play_schedule_item,
                    parent, false);
            holder = new EpgViewHolder((byte) 0);
            holder.nameView = (TextView) view.findViewById(R.id.item_name);
            holder.relistenView = (TextView) view.findViewById(R.id.item_relisten);
            holder.replayView = (TextView) view.findViewById(R.id.item_replay);
            view.setTag(holder);
        } else {
            holder = (EpgViewHolder) view.getTag();
        }
        EpgItem epg = (EpgItem) fragment.programs.get(position);
        if (epg != null) {

            holder.nameView.setText(EpgListFragment.formatProgram(epg));
            // Only status 4 continues the current playback when the first button is clicked
            boolean isLive = false;
            // State 2: the name and label use the highlight color, the label reads playing and
            // cannot be tapped, and replay is hidden.
            if(epg.state == 2){
                isLive = false;
                holder.nameView.setTextColor(fragment.highlightColor);
                holder.relistenView.setTextColor(fragment.highlightColor);
                holder.relistenView.setText(R.string.playing);
                holder.relistenView.setEnabled(false);
                holder.replayView.setVisibility(View.GONE);
            } else if(epg.state == 1) {
                isLive = false;
                holder.nameView.setTextColor(fragment.normalColor);
                holder.relistenView.setTextColor(Color.BLACK);
                holder.relistenView.setText(R.string.re_listen);
                holder.relistenView.setEnabled(true);
                holder.nameView.setTextColor(fragment.normalColor);
                holder.replayView.setVisibility(View.VISIBLE);
                holder.replayView.setTextColor(Color.BLACK);
                holder.replayView.setText(R.string.play_back);
                holder.replayView.setEnabled(true);
            } else if(epg.state == 3) {
                isLive = false;
                holder.nameView.setTextColor(fragment.normalColor);
                holder.relistenView.setTextColor(fragment.normalColor);
                holder.relistenView.setText(R.string.not_play);
                holder.relistenView.setEnabled(false);
                holder.replayView.setVisibility(View.GONE);
            } else if(epg.state == 4) {
                isLive = true;
                holder.nameView.setTextColor(fragment.normalColor);
                holder.relistenView.setTextColor(Color.BLACK);
                holder.relistenView.setText(R.string.continue_to_play);
                holder.relistenView.setEnabled(true);
            }
                String soundUrl = epg.soundUrl;
                // Without a sound URL, a non-live row's relisten button is disabled and grayed. A
                // state 4 row gets its listener even with an empty URL, since its click goes to
                // live play.
                if (TextUtils.isEmpty(soundUrl) && !isLive) {
                    holder.relistenView.setEnabled(false);
                    holder.relistenView.setTextColor(Color.GRAY);
                } else {
                    holder.relistenView.setOnClickListener(
                            new EpgRelistenClickListener(this, isLive, position));
                }

                // With mediaType 2, replay is wired only when the row has a video URL, passing the
                // sound URL and the raw start and end times for the listener to parse. With
                // mediaType 3, replay is hidden in every state.
                if (fragment.mediaType == 2) {
                    String videoUrl = epg.videoUrl;
                    if (TextUtils.isEmpty(videoUrl)) {
                        holder.replayView.setEnabled(false);
                        holder.replayView.setTextColor(Color.GRAY);
                    } else {
                        String start = epg.startTime;
                        String end = epg.endTime;
                        holder.replayView.setOnClickListener(new EpgReplayClickListener(this,
                                soundUrl, start, end, videoUrl));
                    }
                } else if (fragment.mediaType == 3) {
                    holder.replayView.setVisibility(View.GONE);
                }

        }
        return view;
    }
}

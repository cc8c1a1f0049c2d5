/*
 * Shows a channel's programme guide in a list and asks the host, which must implement
 * ProgramPlayCallback, to play a chosen programme or the live stream. findCurrentIndex compares
 * each EpgItem's start and end with the clock, writes a state code to it and records the airing
 * entry in currentIndex. playProgram, playLive and selectProgram all work from that index.
 * setPrograms fills the list once and starts EpgRefreshTask on a background thread, and the bundle
 * arguments supply the live URLs and the date of the guide.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.model.EpgItem;
import com.ralteno.iptvmate.service.MusicItem;
import com.ralteno.iptvmate.ui.LivePlayActivity;
import com.ralteno.iptvmate.util2.AppUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class EpgListFragment extends Fragment {
	
	Activity activity;
	
    int mediaType;
	int channelId;
	String channelName;
	ListView listView;
	LayoutInflater inflater;
	EpgAdapter adapter;
	String currentVideo;
	/**
	 * 当前日期
	 */
	private String currentDate;
	String currentUrl;
	/**
	 * 当前节目索引
	 */
	int currentIndex;
	/**
	 * 节目列表
	 */
	List programs = new ArrayList();
	int normalColor = 0;
	
	int highlightColor = 0;
	
	ProgramPlayCallback listener;
	
	boolean paused = true;
	
	/**
	 * Set in onDestroy; it ends the once-a-minute EpgRefreshTask loop.
	 */
	volatile boolean stopped;
	
	boolean autoPlay;
	
	String currentName;
	
	final Handler handler;
	
	private MusicItem playingItem;
	
	public EpgListFragment(){
		this.currentIndex = 0;
		this.paused = true;
		this.autoPlay = false;
		this.currentName = "";
		this.handler = new EpgHandler(this);
	}
	
	/**
	 * Takes characters 11 to 15 of each time, which is the hour and minute when the string has a
	 * 10-character date and a space in front. For example, times ending in 08:30:00 and 09:00:00
	 * with the title News give "08:30-09:00  News". Each string must be at least 16 characters
	 * long.
	 */
	static String formatProgram(EpgItem item) {
		return item.startTime.substring(11, 16) + "-" + item.endTime.substring(11, 16) + "  " + item.title;
	}
	
	final void reloadPrograms() {
		// Each call starts a new thread running EpgRefreshTask.
		new Thread(new EpgRefreshTask(this)).start();
	}
	
	/**
	 * States are refreshed first, then the tapped entry gets 2 and the airing entry gets 4. For
	 * example, tapping 5 while 7 is airing gives item 5 state 2 and item 7 state 4. If the tapped
	 * entry is the airing one, it ends at 4. The request carries the programme's own URLs and
	 * true.
	 */
	static void playProgram(EpgListFragment fragment, int position) {
		EpgItem item = (EpgItem) fragment.programs.get(position);
		if (item != null) {
			int current = fragment.findCurrentIndex();
			fragment.adapter.notifyDataSetChanged();
			fragment.listView.setSelection(position);
			((EpgItem) fragment.programs.get(position)).state = 2;
			if (current >= 0) {
				((EpgItem) fragment.programs.get(current)).state = 4;
			}
			ProgramTimeRange time = ProgramTimeRange.parseRange(item.startTime, item.endTime);
			fragment.listener.onPlayRequested(item.soundUrl, time.text, time.startTime, time.endTime, item.videoUrl, true);
		}
	}
	
	/**
	 * Scans every entry. One that has not started gets 3, one that has ended gets 1, and one that
	 * is airing gets 2 or 4 and becomes the result. If several entries overlap now, the last one
	 * wins. An entry starting exactly now matches no branch and keeps its old state. An entry
	 * whose time fails to parse is logged and left unchanged.
	 */
	final int findCurrentIndex() {
		int airing = -1;
		if (programs == null || programs.size() <= 0) {
		} else {
			long start, end;
			long now = System.currentTimeMillis();
			for (int i=0; i<programs.size(); ++i) {
				EpgItem item = (EpgItem) programs.get(i);
				try {
					start = AppUtil.parseDateTime(item.startTime).getTime();
					if (start > now) {
						item.state = 3;
						continue;
					} else if (start < now) {
						end = AppUtil.parseDateTime(item.endTime).getTime();
						if (end > now) {
							// The airing entry is marked 4 while autoPlay is set or while a local
							// recording for this guide's date is playing; otherwise it is marked
							// 2.
							if (autoPlay
									|| (playingItem != null && playingItem.isLocal && currentDate.equals(playingItem.coverUrl))) {
								item.state = 4;
							} else {
								item.state = 2;
							}
							airing = i;
						} else {
							item.state = 1;
							continue;
						}
					}
				} catch (ParseException e) {
					Log.e("EpgListFragment", "ParseException", e);
				}
			}
		}
		// Only an airing index moves currentIndex, so -1 (nothing airing) keeps the last value.
		if (currentIndex != airing && airing >= 0) {
			currentIndex = airing;
		}
		return airing;
	}
	
	/**
	 * Plays the live URLs from the arguments, with the time range of the programme at currentIndex
	 * and false as the last flag. It then clears autoPlay and currentName. programs must not be
	 * empty.
	 */
	static void playLive(EpgListFragment fragment) {
		fragment.reloadPrograms();
		EpgItem item = (EpgItem) fragment.programs.get(fragment.currentIndex);
		if (item != null) {
			fragment.listView.setSelection(fragment.currentIndex);
			ProgramTimeRange time = ProgramTimeRange.parseRange(item.startTime, item.endTime);
			fragment.listener.onPlayRequested(fragment.currentUrl, time.text, time.startTime, time.endTime, fragment.currentVideo, false);
		}
		fragment.autoPlay = false;
		fragment.currentName = "";
	}
	
	public final void setPrograms(List programs) {
		// Only the first non-null list is taken; later calls are ignored while programs holds
		// entries.
		if (programs != null && this.programs.isEmpty()) {
			this.programs.addAll(programs);
			reloadPrograms();
		}
	}
	
	/**
	 * If no program url equals video, found stays 0 and the first program is selected. video must
	 * not be null.
	 */
	public final void selectProgram(boolean play, String video) {
		if(programs.size() > 0){
			int found = 0;
			for (int i = 0; i < programs.size(); ++i) {
				EpgItem item = (EpgItem) programs.get(i);
				if(video.equals(item.soundUrl)){
					found = i;
					break;
				}
			}
			if(found >= 0){
				currentIndex = found;
			}
			((EpgItem)programs.get(currentIndex)).state = 2;
			adapter.notifyDataSetChanged();
			listView.setSelection(currentIndex);
			autoPlay = play;
			currentName = video;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.activity = this.getActivity();
		inflater = this.activity.getLayoutInflater();
		this.normalColor = this.getResources().getColor(R.color.normal);
		this.highlightColor = this.getResources().getColor(R.color.highlight);
		this.adapter = new EpgAdapter(this);
		this.listView.setAdapter(adapter);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			this.mediaType = bundle.getInt("media_type");
			this.channelId = bundle.getInt("channel_id");
			this.channelName = bundle.getString("channel_name");
			// LiveEpgActivity passes the stream URLs as "sound_url" and "video_url".
			this.currentUrl = bundle.getString("current_url", bundle.getString("sound_url"));
			this.currentVideo = bundle.getString("current_video", bundle.getString("video_url"));
			this.currentDate = bundle.getString("current_date");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.listener = (ProgramPlayCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_list_layout, container, false);
		this.listView = (ListView) view.findViewById(R.id.listview);
		return view;
	}

	@Override
	public void onDestroy() {
		this.stopped = true;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// paused starts true and is false only between onResume and onPause.
		this.paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		this.paused = false;
		super.onResume();
		// Only a LivePlayActivity host has a playing item. States are refreshed first, then a local
		// recording is reselected when its coverUrl equals currentDate.
		this.playingItem = activity instanceof LivePlayActivity ? ((LivePlayActivity)activity).mCurrentItem : null;
		findCurrentIndex();
		if (this.playingItem != null && this.playingItem != null && this.playingItem.isLocal && currentDate.equals(this.playingItem.coverUrl)) {
			this.autoPlay = this.playingItem.isLocal;
			this.currentName = this.playingItem.localPath;
			selectProgram(autoPlay, currentName);
		}
	}
	
}

/*
 * Shows a VOD programme's name, director, actors and description from the fragment arguments.
 * onCreateView must run first to find the four text views, which onActivityCreated then fills.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralteno.iptvmate.R;

public class VodDetailFragment extends Fragment {
	private TextView programNameView;
	private TextView directorView;
	private TextView actorView;
	private TextView descView;
	private String director;
	private String actor;
	private String progName;
	private String desc;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments all four fields stay null, so the name is blank and the rest fall back
		// to their defaults.
		if (args != null) {
			progName = args.getString("prog_name");
			actor = args.getString("actor");
			desc = args.getString("desc");
			director = args.getString("director");
		}
		programNameView.setText(progName);
		// An empty value or the text "null" in any letter case counts as missing and becomes the
		// unknown string.
		if (TextUtils.isEmpty(actor) || "null".equalsIgnoreCase(actor)) {
			actor = getString(R.string.unknown);
		}
		if (TextUtils.isEmpty(director) || "null".equalsIgnoreCase(director)) {
			director = getString(R.string.unknown);
		}
		// The actor and director strings are format resources that take the value as their
		// argument.
		actorView.setText(getString(R.string.actor, actor ));
		directorView.setText(getString(R.string.director, director));
		// A missing description shows the have_no_yet string instead.
		if (TextUtils.isEmpty(desc) || "null".equalsIgnoreCase(desc)) {
			desc = getString(R.string.have_no_yet);
		}
		descView.setText(desc);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_vod_detail_layout, container, false);
		programNameView = (TextView) view.findViewById(R.id.program_name);
		directorView = (TextView) view.findViewById(R.id.program_director);
		actorView = (TextView) view.findViewById(R.id.program_actor);
		descView = (TextView) view.findViewById(R.id.desc_view);
		return view;
	}

}

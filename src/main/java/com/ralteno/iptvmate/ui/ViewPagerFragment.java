/*
 * Shows a grid of images inside one ViewPager page, backed by an ImageGridAdapter that is built
 * once for each fragment instance.
 */
package com.ralteno.iptvmate.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralteno.iptvmate.R;

public class ViewPagerFragment extends Fragment {
	// A Fragment inside a ViewPager
	public static final Integer[] images = {
		R.drawable.welcome_bg,
		R.drawable.welcome_bg,
		R.drawable.welcome_bg,
		R.drawable.welcome_bg,
		R.drawable.welcome_bg,
		R.drawable.welcome_bg,
		R.drawable.welcome_bg,
		R.drawable.welcome_bg,
		R.drawable.welcome_bg
	};

	ImageGridAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created in onCreate rather than onCreateView, so a recreated view reuses
		// the same adapter. getActivity is already set at this point.
		adapter = new ImageGridAdapter(ViewPagerFragment.this, getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the container adds the returned view itself.
		View view = inflater.inflate(R.layout.fragment_grid_layout, container, false);
		GridView grid = (GridView)view.findViewById(R.id.gridview);
		grid.setAdapter(adapter);
		return view;
	}
}

/*
 * Shows the personal-centre screen, with a horizontal list of four tab titles above a ViewPager of
 * four fragments in the same order. onCreate wraps the titles in CateItems for the list adapter
 * and hands the fragments to the pager adapter. Both start at index 0. selectPage keeps the list
 * highlight, the pager page and the selectedIndex/currentPage fields in step. A show_sub extra
 * from the launching intent is passed on to the first fragment.
 */
package com.ralteno.iptvmate.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.CateItem;
import com.ralteno.iptvmate.ui.adapter.CateListAdapter;
import com.ralteno.iptvmate.ui.adapter.ViewPagerAdapter;
import com.ralteno.iptvmate.ui.fragment.MyAnnounceFragment;
import com.ralteno.iptvmate.ui.fragment.MyChannelFragment;
import com.ralteno.iptvmate.ui.fragment.MyVodFragment;
import com.ralteno.iptvmate.ui.fragment.SubFragment;
import com.ralteno.iptvmate.ui.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 * 
 */
public class MeActivity extends FragmentActivity {
	private Button backButton;

	private TextView titleText;
	private HorizontalListView meList;

	/**
	 * Title i labels page i in pageFragments, so both lists must keep the same order and length.
	 */
	private List titles = new ArrayList();

	ViewPager viewPager;

	private ViewPagerAdapter viewPagerAdapter;

	private List pageFragments = new ArrayList();

	CateListAdapter meListAdapter;
	private Context context;

	/**
	 * selectedIndex is the highlighted list item and currentPage the pager page; both start at 0
	 * to match the initial selection set in onCreate.
	 */
	int selectedIndex = 0;
	int currentPage = 0;

	private boolean showSub = false;

	private List getData() {
		// Wraps each title in a CateItem with id -1 and empty extra data, giving one item per
		// title in the same order.
		List data = new ArrayList(titles.size());
		for (String title : (List<String>) titles) {
			CateItem item = new CateItem(-1, title, -1, "");
			data.add(item);
		}

		return data;
	}

	// Selects the given tab in the list and shows its page.
	static void selectPage(MeActivity activity, int index) {
		// Does nothing if the index is already selected; when the pager is already on that page,
		// only the list highlight changes. Example: selectedIndex 0, currentPage 2, index 2 →
		// setCurrentItem is skipped and list item 2 is selected.
		if (activity.selectedIndex != index) {
			if (activity.currentPage != index) {
				activity.viewPager.setCurrentItem(index);
				activity.currentPage = index;
			}
			activity.meListAdapter.select(index);
			activity.selectedIndex = index;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.me_activity_layout);

		backButton = (Button) findViewById(R.id.left_btn);
		backButton.setBackgroundResource(R.drawable.btn_back);
		backButton.setOnClickListener(new MeBackClickListener(MeActivity.this));

		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(R.string.account);

		meList = (HorizontalListView) findViewById(R.id.me_list);
		meList.setOnItemClickListener(itemClickListener);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);

		Intent intent = getIntent();
		if (intent != null) {
			// show_sub defaults to false when the extra is absent; a null intent also leaves it
			// false.
			showSub = intent.getBooleanExtra("show_sub", false);
		}
		context = getApplicationContext();
		meListAdapter = new CateListAdapter(context);

		meList.setAdapter(meListAdapter);

		String reminder = getString(R.string.reminder);
		String myChannel = getString(R.string.my_channel);
		String myProgram = getString(R.string.my_program);
		String myNotice = getString(R.string.my_notice);

		// The title order must match the order of fragments below: reminder with SubFragment,
		// channel, program, then notice.
		List tabTitles = new ArrayList();
		tabTitles.add(reminder);
		tabTitles.add(myChannel);
		tabTitles.add(myProgram);
		tabTitles.add(myNotice);

		titles.addAll(tabTitles);

		meListAdapter.setItems(getData());
		meListAdapter.notifyDataSetChanged();
		// The list and the pager are both set to index 0 here, matching the field defaults.
		meListAdapter.select(0);

		List fragments = new ArrayList();
		SubFragment sub = new SubFragment();
		// SubFragment receives arguments only when show_sub is true; otherwise it has none at all.
		if (showSub) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("show_sub", showSub);
			sub.setArguments(bundle);
		}

		fragments.add(sub);
		MyChannelFragment channelFragment = new MyChannelFragment();
		fragments.add(channelFragment);

		MyVodFragment vod = new MyVodFragment();
		fragments.add(vod);

		MyAnnounceFragment announce = new MyAnnounceFragment();

		fragments.add(announce);

		pageFragments.addAll(fragments);

		viewPagerAdapter.setFragments(pageFragments);
		viewPagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(0);
	}

	/**
	 * Field initializers run before onCreate, so both listeners already exist when onCreate
	 * registers them.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new MeItemClickListener(
			MeActivity.this);

	private ViewPager.OnPageChangeListener pageChangeListener = new MePageChangeListener(
			MeActivity.this);
}

/*
 * Home page that lists channel groups and shows a banner pager. onActivityCreated submits a
 * ClassGroupRequest through the presenter inherited from BaseFragment. The result comes back to
 * onSuccess or onFailure tagged with a fixed requestId; success stores the groups, refreshes the
 * list and then starts RecommendLoader on its own thread through loadData. While the fragment is
 * resumed, a delayed message 3 is queued on HomePageHandler, and it is removed on pause. The
 * request is cancelled on detach.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branotia.imagecache.ImageLoader;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.VodItem;
import com.ralteno.iptvmate.cache.ClassGroupRequest;
import com.ralteno.iptvmate.data.ChannelListParser;
import com.ralteno.iptvmate.ui.PlayerLauncher;
import com.ralteno.iptvmate.ui.VodCateActivity;
import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.RequestTask;
import com.melrora.clientcommon.SequenceGenerator;

import java.util.ArrayList;
import java.util.List;

public class HomePageListFragment extends BaseFragment {
	
	Handler handler;
	/**
	 * A single id shared by every instance and taken when the class loads; callbacks with any
	 * other id are ignored.
	 */
	private static final int requestId = SequenceGenerator.next();
	private ListView listView;
	
	private List items;

	private TextView emptyText;
	private boolean hasRequested;
	
	boolean loading;
	private HomePageListAdapter listAdapter;
    
	int currentBanner;
	
	List bannerItems;
	
	List bannerViews;
	
	ImageLoader helper;
	
	int bannerCount;
	
	ProgressBar progressBar;
	
	LinearLayout indicatorContainer;
	
	ViewPager viewPager;
	
	MyPagerAdapter pagerAdapter;
	
	ImageView[] indicators;
	
	/**
	 * Pages are the prebuilt views in bannerViews. instantiateItem adds the view and returns that
	 * same view as the page key, which is why isViewFromObject compares by identity. destroyItem
	 * removes the view by position.
	 */
	public static class MyPagerAdapter extends PagerAdapter {

		final HomePageListFragment fragment;
		
		public MyPagerAdapter(final HomePageListFragment fragment) {
			super();
			this.fragment = fragment;
		}
		
		@Override
		public void destroyItem(final View container, final int position, final Object object) {
			((ViewPager)container).removeView((View)this.fragment.bannerViews.get(position));
		}

		@Override
		public int getCount() {
			return this.fragment.bannerViews.size();
		}

		@Override
		public Object instantiateItem(final View container, final int position) {
			final View imageView = (View) this.fragment.bannerViews.get(position);
			((ViewPager) container).addView(imageView);
			return this.fragment.bannerViews.get(position);
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			return view == object;
		}
		
		@Override
		public Parcelable saveState() {
			// Nothing is saved, so the pager keeps no state across recreation.
			return null;
		}
		
	}
	
	public HomePageListFragment() {
		this.items = new ArrayList();
		this.bannerItems = new ArrayList();
		this.bannerViews = new ArrayList();
		this.bannerCount = 0;
		this.hasRequested = false;
		this.loading = false;
		this.currentBanner = 0;
		this.handler = new HomePageHandler(this);
	}
	
	static void finishLoading(HomePageListFragment fragment) {
		fragment.loading = false;
	}
	
	static void openCategory(HomePageListFragment fragment, int cateId, String cateName) {
		Intent intent = new Intent(fragment.activity, VodCateActivity.class);
		intent.putExtra("cate_id", cateId);
		intent.putExtra("cate_name", cateName);
		fragment.startActivity(intent);
	}
	
	static void openVod(HomePageListFragment fragment, VodItem item) {
		// A nonzero parentId takes precedence. The item's own id is passed as well.
		int id = item.parentId != 0 ? item.parentId : item.id;
		PlayerLauncher.openVodPlay(fragment.activity, id, item.id);
	}
	
	/**
	 * Builds one 10 by 10 dot with 10 and 5 margins for each banner item and makes every dot gray;
	 * then it returns to page 0 and turns the first dot red. For example, 3 banners give 3 dots
	 * with dot 0 red. It needs bannerCount above 0 and at least one banner item, since
	 * indicators[0] is read. Otherwise it only logs.
	 */
	static void initViewPager(HomePageListFragment fragment) {
		if (fragment.indicatorContainer != null && fragment.bannerCount > 0) {
			fragment.indicators = new ImageView[fragment.bannerItems.size()];
			for (int i = 0; i < fragment.bannerItems.size(); i++) {
				ImageView view = new ImageView(fragment.activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
				params.setMargins(10, 5, 10, 5);
				view.setLayoutParams(params);
				view.setBackgroundResource(R.drawable.point_gray);
				fragment.indicators[i] = view;
				fragment.indicatorContainer.addView(view);
			}
			fragment.pagerAdapter.notifyDataSetChanged();
			fragment.viewPager.setCurrentItem(0);
			fragment.currentBanner = 0;
			fragment.indicators[0].setBackgroundResource(R.drawable.point_red);
			return;
		}
		Log.e("HomePageListFragment", "LinearLayout is null");
	}
	
	/**
	 * Skips the call while a load is running; finishLoading clears the flag.
	 */
	final void loadData() {
		if(!this.loading){
			this.loading = true;
			new Thread(new RecommendLoader(this)).start();
		}
	}
	
	final void refreshList() {
		if (this.items.size() > 0) {
			this.listView.setVisibility(View.VISIBLE);
			// The adapter gets the current list and is then told to redraw. With no groups, the
			// list is hidden and the empty text is shown.
			this.listAdapter.setItems(this.items);
			this.listAdapter.notifyDataSetChanged();
		} else {
			this.listView.setVisibility(View.GONE);
			this.emptyText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.createContentView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.homepage_list_fragment, container, false);
	}
	
	@Override
	protected final void initViews() {
		this.listView = (ListView) this.rootView.findViewById(R.id.home_page_list);
		this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress);
		this.emptyText = (TextView) this.rootView.findViewById(R.id.result_text);
	}
	
	@Override
	public final void onSuccess(final int requestId, final BaseResult baseResult) {
		super.onSuccess(requestId, baseResult);
		// Views are touched only while the fragment is still attached, and only for this
		// fragment's own request.
		if ((!this.isUnavailable()) && (requestId == HomePageListFragment.requestId)) {
			this.items = ((ChannelListParser) baseResult).getChannelGroups();
			this.progressBar.setVisibility(View.GONE);
			refreshList();
			loadData();
		}
	}

	@Override
	public final void onFailure(final int requestId, final BaseResult baseResult) {
		super.onFailure(requestId, baseResult);
		if ((!this.isUnavailable()) && (requestId == HomePageListFragment.requestId)) {
			// On failure the previous items are kept, and refreshList shows them or the empty
			// text.
			this.progressBar.setVisibility(View.GONE);
			refreshList();
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.listAdapter = new HomePageListAdapter(this);
		this.listView.setAdapter(this.listAdapter);
		this.helper = new ImageLoader(activity);
		this.progressBar.setVisibility(View.VISIBLE);
		this.emptyText.setVisibility(View.GONE);
		presenter.submitTask(new RequestTask(activity,
				new ClassGroupRequest(activity, new ChannelListParser(
						activity)), this, requestId));
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels the pending request so that it cannot report back to the detached fragment.
		presenter.cancelTask(requestId);
	}

	@Override
	public void onPause() {
		super.onPause();
		this.helper.pause();
		this.handler.removeMessages(3);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.helper.resume();
		// The message is sent after 6000 ms and is removed again in onPause.
		this.handler.sendEmptyMessageDelayed(3, 6000L);
	}

	@Override
	public void onStop() {
		this.helper.cancelAll();
		super.onStop();
	}
	
}

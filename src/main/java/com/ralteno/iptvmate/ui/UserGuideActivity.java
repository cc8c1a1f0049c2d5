/*
 * Shows a four-page swipeable guide built from image views, with a row of dot indicators below it
 * that follows the current page. onCreate builds the pages into guideViews, then setupPager
 * creates one dot per page and wires up the adapter, with this activity as the page-change
 * listener. The dots array and guideViews must stay the same length, since onPageSelected indexes
 * dots by the selected page number.
 */
package com.ralteno.iptvmate.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralteno.iptvmate.R;

import java.util.ArrayList;
import java.util.List;

public class UserGuideActivity extends Activity implements ViewPager.OnPageChangeListener{
	// 用户引导页
	List guideViews;
	private ImageView[] dots;
	ViewPager pager;
	Context context;
	private GuidePagerAdapter adapter;
	private LinearLayout dotsLayout;
	
	public UserGuideActivity() {
		guideViews = new ArrayList();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_guide_layout);
		context = UserGuideActivity.this;
		pager = (ViewPager)findViewById(R.id.viewpager);
		dotsLayout = (LinearLayout)findViewById(R.id.dots);
		
		ImageView guide1 = new ImageView(context);
		guide1.setBackgroundResource(R.drawable.guide_1);
		guideViews.add(guide1);
		ImageView guide2 = new ImageView(context);
		guide2.setBackgroundResource(R.drawable.guide_2);
		guideViews.add(guide2);
		ImageView guide3 = new ImageView(context);
		guide3.setBackgroundResource(R.drawable.guide_3);
		guideViews.add(guide3);
		ImageView guide4 = new ImageView(context);
		guide4.setBackgroundResource(R.drawable.guide_4);
		// Only the last page reacts to a tap, and its listener receives this activity.
		guide4.setOnClickListener(new GuideFinishClickListener(UserGuideActivity.this));
		guideViews.add(guide4);
		
		setupPager();
	}

	private void setupPager(){
		// The array is sized from guideViews, so this must run after every page has been added.
		dots = new ImageView[guideViews.size()];
		for(int i = 0; i < guideViews.size(); i++){
			ImageView iv = new ImageView(context);
			// These sizes and margins are raw pixels, so the dots get physically smaller on denser
			// screens.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,10);
			params.setMargins(10, 5, 10, 5);
			iv.setLayoutParams(params);
			iv.setBackgroundResource(R.drawable.point_gray);
			dots[i] = iv;
			dotsLayout.addView(iv);
		}
		adapter = new GuidePagerAdapter(UserGuideActivity.this);
		pager.addOnPageChangeListener(this);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		// The first dot is marked red directly, so the starting state does not depend on a
		// selection callback. This step assumes there is at least one page.
		dots[0].setBackgroundResource(R.drawable.point_red);
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}


	@Override
	public void onPageSelected(int arg0) {
		for(int i = 0; i < dots.length; i++){
			if(i == arg0){
				dots[i].setBackgroundResource(R.drawable.point_red);
			}else{
				dots[i].setBackgroundResource(R.drawable.point_gray);
			}
		}
	}
}

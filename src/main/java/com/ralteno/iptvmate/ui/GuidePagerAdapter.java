/*
 * Pages through the guide screen's image views, and uses each view itself as the page key.
 */
package com.ralteno.iptvmate.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class GuidePagerAdapter extends PagerAdapter {

    private UserGuideActivity activity;

    public GuidePagerAdapter(UserGuideActivity activity){
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {

        return activity.guideViews == null?0:activity.guideViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The views belong to the activity's list, so instantiateItem adds the same view to the
        // container and destroyItem removes it again.
        ImageView iv = (ImageView)activity.guideViews.get(position);

        container.addView(iv,0);

        return iv;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // An identity check is enough because instantiateItem returns the view itself as the key.
        return arg0 == arg1;
    }
}

package com.ralteno.iptvmate.ui.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.VodItem;
import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.util2.ThumbnailUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the banner items and views from the recommendations.
 */
final class RecommendLoader implements Runnable {

    final HomePageListFragment fragment;

    RecommendLoader(HomePageListFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        List result = IptvHttpService.getRecommendProgs(fragment.activity);
        // New lists each run replace the banners. They are built here and handed to the handler,
        // so the live pager's lists change only on the main thread.
        List bannerItems = new ArrayList();
        List bannerViews = new ArrayList();
        // At most the first three recommendations become banners
        if (result != null && result.size() > 0) {
            int bi = 0;
            // Results whose thumbnail fails are skipped without taking another, so fewer than
            // three may remain.
            do {
                if (bi >= result.size()) {
                    break;
                }
                VodItem item = (VodItem) result.get(bi);
                Bitmap thumb = ThumbnailUtil.getThumbnail(fragment.activity, item.image);
                if (thumb != null) {
                    bannerItems.add(item);
                    ImageView imageView = new ImageView(fragment.activity);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap(thumb);
                    imageView.setOnClickListener(new RecommendClickListener(this, item));
                    bannerViews.add(imageView);
                }
                bi++;
            } while (bi < 3);
        }

        // The free-data banner is always appended last, so bannerCount is at least 1.
        VodItem freeDataItem = new VodItem(-1, -1, "", "", "", "", 11);
        ImageView imageView = new ImageView(fragment.activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.free_data_cast);
        imageView.setOnClickListener(new FreeDataClickListener(this));
        bannerViews.add(imageView);
        bannerItems.add(freeDataItem);

        // bannerItems and bannerViews each get one entry per banner, so their sizes match.
        // Message 1 makes the handler swap the lists in; the rotation already runs from onResume.
        fragment.handler.obtainMessage(1, new List[] { bannerItems, bannerViews }).sendToTarget();
        HomePageListFragment.finishLoading(fragment);
    }
}

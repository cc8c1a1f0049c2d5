package com.ralteno.iptvmate.ui.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.RecommendItem;
import com.ralteno.iptvmate.data.DataProvider;
import com.ralteno.iptvmate.util2.ThumbnailUtil;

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
        List result = DataProvider.getRecommendProgs(fragment.activity);
        (new StringBuilder("Recommend loaded:")).append(result != null ? String.valueOf(result.size()) : "0").toString();
        // Clearing first makes each run replace the banners instead of appending.
        fragment.bannerItems.clear();
        fragment.bannerViews.clear();
        fragment.bannerCount = 0;
        // At most the first three recommendations become banners
        if (result != null && result.size() > 0) {
            int bi = 0;
            // Results whose thumbnail fails are skipped without taking another, so fewer than
            // three may remain.
            do {
                if (bi >= result.size()) {
                    break;
                }
                RecommendItem item = (RecommendItem) result.get(bi);
                Bitmap thumb = ThumbnailUtil.getThumbnail(fragment.activity, item.imageUrl);
                if (thumb != null) {
                    fragment.bannerItems.add(item);
                    ImageView imageView = new ImageView(fragment.activity);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap(thumb);
                    imageView.setOnClickListener(new RecommendClickListener(this, item));
                    fragment.bannerViews.add(imageView);
                }
                bi++;
            } while (bi < 3);
        }

        // The free-data banner is always appended last, so bannerCount is at least 1.
        RecommendItem freeDataItem = new RecommendItem(-1, -1, "", "", "", "", 11);
        ImageView imageView = new ImageView(fragment.activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.free_data_cast);
        imageView.setOnClickListener(new FreeDataClickListener(this));
        fragment.bannerViews.add(imageView);
        fragment.bannerItems.add(freeDataItem);

        // bannerItems and bannerViews each get one entry per banner, so their sizes match.
        fragment.bannerCount = fragment.bannerItems.size();

        String debug = "Recommend loaded:" + fragment.bannerCount;
        // Message 1 makes the handler start the banner rotation.
        fragment.handler.sendEmptyMessage(1);
        HomePageListFragment.access$3700(fragment);
    }
}

/*
 * Grid adapter that shows each entry of ViewPagerFragment's static images array as a
 * center-cropped image. The array position also serves as the item id.
 */
package com.ralteno.iptvmate.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

final class ImageGridAdapter extends BaseAdapter {
    private final Context context;

    private ViewPagerFragment _fragment;
    public ImageGridAdapter(ViewPagerFragment fragment,Context context){
        this._fragment = fragment;
        this.context = context;
    }
    @Override
    public int getCount() {
        return ViewPagerFragment.images.length;
    }

    @Override
    public Object getItem(int i) {
        return ViewPagerFragment.images[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView imageView;
        // A new ImageView is created only when the grid passes no recycled view; a recycled view
        // is reused and just gets a new image.
        if (view == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        } else {
            imageView = (ImageView) view;
        }
        // The entries are image resource ids and go straight to setImageResource.
        imageView.setImageResource(ViewPagerFragment.images[i]);
        return imageView;
    }
}

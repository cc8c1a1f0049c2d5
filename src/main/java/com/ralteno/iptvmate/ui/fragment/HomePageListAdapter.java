/*
 * Builds the home page list: one banner header at position 0, then one row per channel group with
 * the group's name, a more button and a grid of its items. The header is inflated once and wires
 * the fragment's view pager, page listener and indicator container, which the banner code then
 * uses. Each category row gets a new RecommendGridAdapter and new click listeners on every bind.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.ChannelGroup;

import java.util.ArrayList;
import java.util.List;

final class HomePageListAdapter extends BaseAdapter {

    final HomePageListFragment fragment;
    /**
     * The category rows as ChannelGroup entries, filled by setItems.
     */
    private List items;
    private View headerView;

    public HomePageListAdapter(HomePageListFragment fragment) {
        items = new ArrayList();
        this.fragment = fragment;
        // Created here because the header's view pager takes this pager adapter the first time
        // position 0 is bound.
        fragment.pagerAdapter = new HomePageListFragment.MyPagerAdapter(fragment);
    }

    /**
     * Replaces the rows with the given list's entries; the list does not redraw until the caller
     * notifies.
     */
    public final void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
    }

    // Position 0 is the banner header, the rest are categories
    public final int getCount() {
        // Example: three groups give a count of four.
        return items.size() + 1;
    }

    /**
     * Position 0 has no item and returns null; position 3 returns the third group, items.get(2).
     */
    public final Object getItem(int position) {
        if (position > 0) {
            return items.get(position - 1);
        } else {
            return null;
        }
    }

    /**
     * Every row reports id 0.
     */
    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (position == 0) {
            // The header is built once and then returned for every header bind, whatever
            // convertView is, so the pager and indicators stay the same objects.
            if (headerView == null) {
                headerView = LayoutInflater.from(fragment.activity).inflate(R.layout.homepage_list_header, null);
                fragment.viewPager = (ViewPager) headerView.findViewById(R.id.header_view_pager);
                fragment.viewPager.setAdapter(fragment.pagerAdapter);
                fragment.viewPager.setOnPageChangeListener(new HeaderPageChangeListener(this, (byte)0));
                fragment.indicatorContainer = (LinearLayout) headerView.findViewById(R.id.dots);
            }
            view = headerView;
        } else {
            // Positions shift by one for the header; position 1 is the first group.
            ChannelGroup singleItem = (ChannelGroup) items.get(position - 1);
            HomePageItemViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(fragment.activity).inflate(R.layout.homepage_list_item, null);
                holder = new HomePageItemViewHolder((byte) 0);
                holder.cateView = (TextView) view.findViewById(R.id.cate);
                holder.moreButton = (ImageView) view.findViewById(R.id.more);
                holder.gridView = (GridView) view.findViewById(R.id.gridview);
                view.setTag(holder);
            } else {
                holder = (HomePageItemViewHolder) view.getTag();
            }
            // The header view gets no holder tag here, so when it comes back as convertView for a
            // category row the holder is null and a new row is inflated.
            if (holder == null) {
                view = LayoutInflater.from(fragment.activity).inflate(R.layout.homepage_list_item, null);
                holder = new HomePageItemViewHolder((byte) 0);
                holder.cateView = (TextView) view.findViewById(R.id.cate);
                holder.moreButton = (ImageView) view.findViewById(R.id.more);
                holder.gridView = (GridView) view.findViewById(R.id.gridview);
                view.setTag(holder);
            }
            holder.cateView.setText(singleItem.getName());
            // The more button carries this group's id and name to openCategory.
            holder.moreButton.setOnClickListener(new MoreClickListener(this, singleItem.getId(), singleItem.getName()));
            // The grid adapter wraps the group's item list as it is, without a copy.
            RecommendGridAdapter adapter = new RecommendGridAdapter(fragment, singleItem.getItems());
            holder.gridView.setAdapter(adapter);
            // A list row measures a wrap_content grid one cell high, so the grid is measured at the
            // list's width with room for all its rows, and keeps that height.
            holder.gridView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
            holder.gridView.getLayoutParams().height = holder.gridView.getMeasuredHeight();
            // Clicks are resolved through this row's own grid adapter, not through the outer list.
            holder.gridView.setOnItemClickListener(new RecommendItemClickListener(this, adapter));
        }
        return view;
    }
}

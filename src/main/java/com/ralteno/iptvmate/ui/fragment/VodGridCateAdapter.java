/*
 * Binds the grid fragment's cateItems list of CateItem categories to grid cells. Each cell shows
 * the category name and, when one is set, its image through the fragment's imageLoader. The list
 * is read from VodGridCateFragment on every call, and cells are recycled through a GridItemHolder
 * kept in the view tag. getItemId gives the category id, or -1 past the end.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.CateItem;

final class VodGridCateAdapter extends BaseAdapter {

    final VodGridCateFragment fragment;
    private Context            context;
    private LayoutInflater     inflater;

    public VodGridCateAdapter(VodGridCateFragment vodgridcatefragment, Context context) {
        super();
        fragment = vodgridcatefragment;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public final int getCount() {
        return fragment.cateItems.size();
    }

    public final Object getItem(int position) {
        if (fragment.cateItems.size() > position) {
            return fragment.cateItems.get(position);
        }
        return null;
    }

    public final long getItemId(int position) {
        if (fragment.cateItems.size() > position) {
            CateItem item = (CateItem) fragment.cateItems.get(position);
            return item.id;
        }
        return -1L;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View    v;
        GridItemHolder  h;
        // First use inflates grid_item and looks up its two views once; a reused cell takes the
        // holder back from its tag.
        if (convertView == null) {

            v = inflater.inflate(R.layout.grid_item, null);
            h = new GridItemHolder((byte) 0);
            h.image = (ImageView) v.findViewById(R.id.item_img);
            h.title = (TextView) v.findViewById(R.id.item_title);
            v.setTag(h);
        } else {
            v = convertView;
            h = (GridItemHolder) v.getTag();
        }

        CateItem item = (CateItem) fragment.cateItems.get(position);

        h.title.setText(item.name);

        // With a null or empty image value the loader is not called, so a recycled cell keeps the
        // image of the category it showed before.
        if (!TextUtils.isEmpty(item.image)) {
            fragment.imageLoader.display(h.image, item.image);
        }

        return v;

    }
}

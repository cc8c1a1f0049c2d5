/*
 * Binds the list fragment's items list of VodItem entries to rows showing a title and a thumbnail.
 * The thumbnail is built by ThumbnailUtil and loaded through the fragment's imageLoader. Each bind
 * also attaches a fresh VodListDetailClickListener carrying a category id and a programme id to
 * the row's detail button. Rows are recycled through a VodListItemHolder in the view tag, and the
 * list is read from VodListFragment on every call.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.VodItem;
import com.ralteno.iptvmate.util2.ThumbnailUtil;

final class VodItemAdapter extends BaseAdapter {

    final VodListFragment fragment;
    private Context            context;
    private LayoutInflater     inflater;

    public VodItemAdapter(VodListFragment vodlistfragment, Context context) {
        super();
        fragment = vodlistfragment;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public final int getCount() {
        return fragment.items.size();
    }

    public final Object getItem(int position) {
        if (fragment.items.size() > position) {
            return fragment.items.get(position);
        }
        return null;
    }

    public final long getItemId(int position) {
        if (fragment.items.size() > position) {
            VodItem item = (VodItem) fragment.items.get(position);
            return item.id;
        }
        return -1L;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View    v;
        VodListItemHolder  h;
        // Views are inflated and looked up only for a new row; a reused row gets its holder back
        // from the tag.
        if (convertView == null) {

            v = inflater.inflate(R.layout.vod_list_item, null);
            h = new VodListItemHolder((byte) 0);
            h.image = (ImageView) v.findViewById(R.id.item_img);
            h.title = (TextView) v.findViewById(R.id.program_title);
            h.detailButton = (ImageView) v.findViewById(R.id.btn_detail);
            v.setTag(h);
        } else {
            v = convertView;
            h = (VodListItemHolder) v.getTag();
        }

        VodItem item = (VodItem) this.fragment.items.get(position);

        h.title.setText(item.name);

        String imgUrl = ThumbnailUtil.buildThumbnailUrl(item.image);

        this.fragment.imageLoader.display(h.image, imgUrl);

        // A nonzero parentId replaces the id as the category passed on; id 12 with parentId 3 gives
        // cateId 3 and progId 12.
        int cateId = item.id;
        if (item.parentId != 0) {
            cateId = item.parentId;
        }

        int progId = item.id;
        // A new listener is set on every bind and replaces the one from the row's earlier
        // position, so a recycled row opens its current item.
        h.detailButton.setOnClickListener(new VodListDetailClickListener(
                this, cateId, progId));

        return v;

    }
}

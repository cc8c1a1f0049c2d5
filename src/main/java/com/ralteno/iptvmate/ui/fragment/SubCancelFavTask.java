/*
 * Removes the checked favourites in the background, then rebuilds the fragment's list from the
 * entries that remain. doInBackground reads the list view's checked positions, collects the
 * matching VodDetail ids and sends them comma-joined in one removeSubscribes call. On success it
 * returns a copy of subItems without those ids, and onPostExecute swaps that copy into subItems,
 * clears the checks and refreshes the count text. A null result, from an empty selection or a
 * failed call, ends in a failure toast.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Toast;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.bean.VodDetail;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SubCancelFavTask extends AsyncTask {

    final SubFragment fragment;

    private SubCancelFavTask(SubFragment subfragment) {
        super();
        fragment = subfragment;
    }

    SubCancelFavTask(SubFragment subfragment, byte ignored) {
        this(subfragment);
    }

    protected final Object doInBackground(Object params[]) {
        List resultItems = null;
        SparseBooleanArray checkedItems = fragment.listView.getCheckedItemPositions();
        int checkedItemsCount = checkedItems.size();
        List idList = new ArrayList();
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < checkedItemsCount; i++)
        {
            // The sparse array can hold positions that were unchecked again with a false value, so
            // only true entries count.
            if(!checkedItems.valueAt(i))
                continue;
            int key = checkedItems.keyAt(i);
            VodDetail vod = (VodDetail)fragment.subItems.get(key);
            if(vod != null)
            {
                idList.add(Integer.valueOf(vod.id));
                sb.append(vod.id);
                sb.append(",");
            }
        }
        int size = idList.size();
        if(size > 0)
        {
            // Drops the trailing comma, so ids 4 and 9 give "4,9"; this works because size > 0
            // means at least one id was appended.
            String idString = sb.substring(0, sb.length() - 1);
            if(IptvHttpService.removeSubscribes(fragment.context, idString))
            {
                // Capacity is the old size minus the removed count; the filter matches by id, not
                // by position, and keeps every entry whose id was not checked.
                List result = new ArrayList(fragment.subItems.size() - size);

                for(Iterator iterator = fragment.subItems.iterator(); iterator.hasNext();)
                {
                    VodDetail v = (VodDetail)iterator.next();
                    if(!idList.contains(Integer.valueOf(v.id)))
                        result.add(v);
                }

                resultItems = result;
            }
        }
        return resultItems;
    }

    protected final void onPostExecute(Object obj) {
        List result = (List)obj;
        // No UI is touched once the fragment has left its activity.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.progressBar.setVisibility(View.GONE);
        if(result != null)
        {
            fragment.subItems.clear();
            fragment.subItems.addAll(result);
            fragment.listView.clearChoices();
            // rowCount decides whether the edit button shows.
            fragment.rowCount = result.size();
            fragment.refreshSubList();
            fragment.resultText.setText(fragment.getString(R.string.sub_result,
                    new Object[] { Integer.valueOf(result.size()) }));
        } else
        {
            Toast.makeText(fragment.context, R.string.cancel_fav_failed, Toast.LENGTH_SHORT).show();
        }
    }

}

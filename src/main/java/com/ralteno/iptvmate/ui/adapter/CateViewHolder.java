/*
 * Row holder that CateListAdapter.getView stores in each row's tag; the byte constructor argument
 * is ignored.
 */
package com.ralteno.iptvmate.ui.adapter;

import android.widget.TextView;

final class CateViewHolder {

	final CateListAdapter owner;
    
	TextView title;
	
	private CateViewHolder(final CateListAdapter cateListAdapter) {
		this.owner = cateListAdapter;
	}

	CateViewHolder(CateListAdapter cateListAdapter, final byte b) {
		 this(cateListAdapter);
	}
	
}

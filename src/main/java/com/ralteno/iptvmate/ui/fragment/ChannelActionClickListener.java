/*
 * Routes clicks on the edit, cancel, select-all and delete buttons to the matching
 * MyChannelFragment method, chosen by view id. Any other id is ignored, so one instance can serve
 * all four buttons.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

import com.ralteno.iptvmate.R;

final class ChannelActionClickListener implements View.OnClickListener {
	final MyChannelFragment fragment;

	ChannelActionClickListener(MyChannelFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_edit: {
				this.fragment.enterEditMode();
				break;
			}
			case R.id.btn_cancel: {
				this.fragment.exitEditMode();
				break;
			}
			case R.id.btn_select_all: {
				this.fragment.selectAll();
				break;
			}
			case R.id.btn_delete: {
				this.fragment.deleteChecked();
				break;
			}
		}
	}
}

/*
 * Routes clicks on the edit, cancel, select-all and delete buttons, and on btn_add_sub, to the
 * matching SubFragment method, chosen by view id. Any other id is ignored.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

import com.ralteno.iptvmate.R;

final class SubActionClickListener implements View.OnClickListener {
	final SubFragment fragment;

	SubActionClickListener(SubFragment fragment) {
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
			case R.id.btn_add_sub: {
				this.fragment.showAddSubDialog();
				break;
			}
		}
	}
}

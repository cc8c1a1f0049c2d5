package com.ralteno.iptvmate.ui.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Applies EPG list updates on the thread whose looper it is bound to.
 */
final class EpgHandler extends Handler {
    final EpgListFragment fragment;

    EpgHandler(EpgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 5 refreshes the list and scrolls to currentIndex. Every other code is
            // ignored.
            case 5:
                fragment.adapter.notifyDataSetChanged();
                fragment.listView.setSelection(fragment.currentIndex);
                break;

            default:
                break;
        }
    }
}

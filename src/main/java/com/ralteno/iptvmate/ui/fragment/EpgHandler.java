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
            // ignored, and so is 5 before the fragment has made its adapter (setPrograms can come
            // first).
            case 5:
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                    fragment.listView.setSelection(fragment.currentIndex);
                }
                break;

            default:
                break;
        }
    }
}

package com.ralteno.iptvmate.ui.fragment;

import android.view.View;

import com.ralteno.iptvmate.R;

final class VodTabClickListener implements View.OnClickListener {

    final VodFragment fragment;

    VodTabClickListener(VodFragment vodfragment) {
        super();
        fragment = vodfragment;
    }

    /**
     * btn_newest acts only while showingCategory is false, btn_category only while it is true;
     * other clicks do nothing.
     */
    public final void onClick(View view) {
        switch (view.getId()) {
        // btn_newest is highlighted while showingCategory is true (the list pages), btn_category
        // on page 0 (the category grid), so each button runs the body for its own mode.
        case R.id.btn_newest:
            if (!fragment.showingCategory) {
                VodFragment.showCategoryPage(fragment);
            }
            break;
        case R.id.btn_category:
            if (fragment.showingCategory) {
                VodFragment.showNewestPage(fragment);
            }
            break;
        default:
            break;
        }
    }
}

/*
 * Reacts only to a page becoming selected and passes its index to VodFragment.handlePageSelected;
 * the scroll and scroll-state callbacks are left empty.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.support.v4.view.ViewPager;

final class VodPageChangeListener implements ViewPager.OnPageChangeListener {

    final VodFragment fragment;

    VodPageChangeListener(VodFragment vodfragment) {
        super();
        fragment = vodfragment;
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
        VodFragment.handlePageSelected(fragment, position);
    }
}

/*
 * When the free-data banner built by RecommendLoader is tapped, starts FreeDataActivity from the
 * loader's home page fragment.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.ralteno.iptvmate.ui.FreeDataActivity;

final class FreeDataClickListener implements android.view.View.OnClickListener {

    final RecommendLoader loader;

    FreeDataClickListener(RecommendLoader recommendloader) {
        loader = recommendloader;
    }

    public final void onClick(View view) {
        loader.fragment.startActivity(new Intent(loader.fragment.activity, FreeDataActivity.class));
    }
}

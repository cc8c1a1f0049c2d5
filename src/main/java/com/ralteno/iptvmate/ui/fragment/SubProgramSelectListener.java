/*
 * Tracks the programme chosen in the spinner by copying its id into the fragment's programId,
 * which SubProgramTask sends when it adds a subscription; -1 marks that nothing is selected.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ralteno.iptvmate.bean.ChannelProgram;

final class SubProgramSelectListener implements
        AdapterView.OnItemSelectedListener {

    final SubFragment fragment;

    SubProgramSelectListener(SubFragment subfragment) {
        super();
        fragment = subfragment;
    }

    public final void onItemSelected(AdapterView parent, View view, int position,
            long id) {
        ChannelProgram p = (ChannelProgram) fragment.programs.get(position);
        fragment.programId = p.id;
    }

    public final void onNothingSelected(AdapterView parent) {
        fragment.programId = -1;
    }

}

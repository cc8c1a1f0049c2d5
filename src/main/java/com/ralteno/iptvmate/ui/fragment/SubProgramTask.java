/*
 * Sends the fragment's current channelId and programId as a new subscription in the background. It
 * then closes the dialog, shows a success or failure toast, and reloads through loadData.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.net.IptvHttpService;

final class SubProgramTask extends AsyncTask {

    final SubFragment fragment;

    private SubProgramTask(SubFragment subfragment) {
        super();
        fragment = subfragment;
    }

    SubProgramTask(SubFragment subfragment, byte ignored) {
        this(subfragment);
    }

    protected final Object doInBackground(Object params[]) {
        return IptvHttpService.addSubscribe(fragment.context, fragment.channelId, fragment.programId);
    }

    protected final void onPostExecute(Object obj) {
        if (fragment.getActivity() == null) {
            return;
        }
        // doInBackground returns addSubscribe's result boxed, and this unboxing needs it to be a
        // non-null Boolean.
        boolean added = ((Boolean) obj).booleanValue();
        String msg = added ? fragment.getString(R.string.sub_program_success)
                : fragment.getString(R.string.sub_program_failed);
        fragment.dialog.dismiss();
        Toast.makeText(fragment.context, msg, Toast.LENGTH_SHORT).show();
        fragment.loadData();
    }


}

package com.ralteno.iptvmate.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.net.IptvHttpService;

/**
 * Adds a favourite over the network. Execute it with two Integer ids, passed to addFavProg in
 * that order.
 */
final class SubscribeTask extends AsyncTask{

    private VodListActivity activity;

    public SubscribeTask(VodListActivity activity){
        this.activity = activity;
    }
    @Override
    protected Object doInBackground(Object[] objects) {
        return IptvHttpService.addFavProg(activity.context, (Integer)objects[0], (Integer)objects[1]);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The background step always returns a Boolean, so this unboxing has a value to read.
        boolean success = ((Boolean)result).booleanValue();
        String msg = success?activity.getString(R.string.sub_program_success):
                activity.getString(R.string.sub_program_failed);
        Toast.makeText(activity.context,msg,Toast.LENGTH_SHORT).show();
    }
}

/*
 * Handles each intent on the IntentService worker thread. It reads the last key-strategy time from
 * PreferenceHelper and decides whether to fetch. If so, it builds a KeyRequest for the host in
 * "extra_host", wires it to NetworkManager and executes it. KeyRequest writes the timestamp this
 * check reads on the next intent.
 */
package com.melrora.clientcommon.key;

import android.app.IntentService;
import android.content.Intent;

import com.melrora.clientcommon.NetworkManager;
import com.melrora.clientcommon.NetworkRequest;
import com.melrora.clientcommon.PreferenceHelper;

public class KeyService extends IntentService {

    public KeyService() {
        super(KeyService.class.getName());
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        final PreferenceHelper helper = PreferenceHelper.getInstance(this);
        // The default -1L marks that no fetch has been recorded yet; the stored value must be a
        // Long for the cast.
        final long lastStrategyTs = (Long) helper.get(3, "item_custom_vod_key_strategy", -1L);
        boolean needSchedule;
        if (lastStrategyTs == -1) {
            needSchedule = true;
        } else {
            // Any nonzero difference sets needSchedule; a value stored 5 ms ago gives 5 > 0 and a
            // fetch.
            needSchedule = Math.abs(System.currentTimeMillis() - lastStrategyTs) > 0;
        }
        if (needSchedule) {
            // A missing extra leaves host null, and it is passed to KeyRequest as is.
            final String host = intent.getStringExtra("extra_host");
            final KeyResult result = new KeyResult(this);
            final NetworkRequest request = new KeyRequest(this, result, host);
            request.setConnector(NetworkManager.getInstance());
            request.execute();
        }
    }


}

package com.ralteno.iptvmate.qrcode;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.net.IptvHttpService;
import com.ralteno.iptvmate.qrcode.camera.CameraManager;
import com.ralteno.iptvmate.ui.IptvAccountActivity;
import com.ralteno.iptvmate.util2.PrefStore;
import com.ralteno.iptvmate.util2.UserAccount;

/**
 * Binds a scanned account name off the main thread. On success the account is saved and its page
 * opened in place of the scanner; on failure a toast says so and scanning goes on.
 */
final class BindTask extends AsyncTask {

	private CaptureActivity activity;
	private String name;

	BindTask(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		name = (String) params[0];
		return IptvHttpService.bindAccount(activity, name);
	}

	@Override
	protected void onPostExecute(Object result) {
		if ((Boolean) result) {
			PrefStore.saveAccount(activity, new UserAccount(name, "", false));
			Intent intent = new Intent(activity, IptvAccountActivity.class);
			intent.putExtra("name", name);
			activity.startActivity(intent);
			activity.finish();
		} else {
			Toast.makeText(activity, R.string.bind_failed, Toast.LENGTH_SHORT).show();
			CameraManager.getInstance().requestPreviewFrame(activity);
		}
	}
}

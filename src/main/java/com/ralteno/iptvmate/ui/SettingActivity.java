/*
 * A settings screen that shows the app version, measures or clears the picture cache with
 * CacheClearTask, and checks for a newer version. A version check builds its dialog on first use,
 * shows it, and submits a RequestTask under versionRequestId through sharedData. The BaseActivity
 * callbacks onSuccess and onFailure filter on that id and update the dialog text, and onDestroy
 * cancels the request. On entry only the cache size is measured.
 */
package com.ralteno.iptvmate.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.cache.SoftwareVersionRequest;
import com.ralteno.iptvmate.data.VersionParser;
import com.ralteno.iptvmate.model.UpdateInfo;
import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.CommonUtils;
import com.melrora.clientcommon.RequestTask;
import com.melrora.clientcommon.SequenceGenerator;

/**
 * 设置界面
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Taken once when the class loads, so every instance uses the same id; the callbacks and
	 * onDestroy both match on it.
	 */
	private static final int versionRequestId = SequenceGenerator.next();
	private Button backButton;
	private Button rightButton;
	private TextView titleView;
	private LinearLayout clearCacheView, checkVersionView;
	/**
	 * Package-visible for writing the measured cache size.
	 */
	TextView cacheSizeView;
	private TextView checkResultView;

	private TextView versionView;
	/**
	 * Built on the first version check and reused for later checks.
	 */
	AlertDialog versionDialog;
	private ProgressBar progressBar;
	/**
	 * Null means no newer version was reported, and the dialog then says there is none.
	 */
	UpdateInfo latestVersion;

	/**
	 * 清除缓存
	 * 
	 * @param clear
	 *            true clears the picture cache; false, on entering the screen, only measures it
	 */
	private void clearCache(boolean clear) {
		// The flag goes to the task as a one-element Boolean array.
		new CacheClearTask(this).execute(new Boolean[]{clear});
	}

	protected final void initViews() {
		// super.initViews runs first, and appContext used below comes from BaseActivity.
		super.initViews();
		backButton = (Button) findViewById(R.id.left_btn);
		backButton.setBackgroundResource(R.drawable.btn_back);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.setting);

		rightButton = (Button) findViewById(R.id.right_btn);
		rightButton.setVisibility(View.INVISIBLE);

		cacheSizeView = (TextView) findViewById(R.id.cache_size);

		versionView = (TextView) findViewById(R.id.version_view);
		versionView.setText(CommonUtils.getVersionName(appContext));

		clearCacheView = (LinearLayout) findViewById(R.id.clear_cache_view);
		clearCacheView.setOnClickListener(this);
		checkVersionView = (LinearLayout) findViewById(R.id.check_version_view);
		checkVersionView.setOnClickListener(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);

		// setContentView must come first, or findViewById in initViews finds nothing.
		initViews();

		// On entry false only measures the cache size; nothing is cleared.
		clearCache(false);
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
		sharedData.cancelTask(versionRequestId);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.clear_cache_view:
			clearCache(true);
			break;
		case R.id.check_version_view:
			// Created once; progressBar and checkResultView point into this dialog's view.
			if (versionDialog == null) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.new_version_dialog_layout, null);
				progressBar = (ProgressBar) view.findViewById(R.id.progress);
				checkResultView = (TextView) view
						.findViewById(R.id.check_result);
				versionDialog = new AlertDialog.Builder(SettingActivity.this)
						.setView(view).setTitle(R.string.check_version)
						.setPositiveButton(R.string.ok,
								new OpenUrlClickListener(this))
						.setNegativeButton(R.string.cancel,
								new DismissClickListener(this))
						.setCancelable(false).create();
			}
			// Shown before the request is sent, so the progress bar is visible while waiting.
			versionDialog.show();

			// Each tap submits a new request under the same versionRequestId.
			sharedData.submitTask(new RequestTask(this.appContext,
					new SoftwareVersionRequest(this.appContext,
							new VersionParser(this.appContext)), this,
					versionRequestId));
			break;
		}
	}

	private void updateVersionView() {
		// The null checks cover a callback that arrives before any dialog view exists.
		if (progressBar != null)
			progressBar.setVisibility(View.INVISIBLE);
		if (latestVersion == null) {
			if(checkResultView != null)
				checkResultView.setText(R.string.no_new_version);
		} else {
			if(checkResultView != null)
				checkResultView.setText(getString(R.string.has_new_version,
					latestVersion.getVersionName()));
		}

	}

	public final void onSuccess(int requestId, BaseResult result) {
		super.onSuccess(requestId, result);
		// Results that arrive while the screen is closing are ignored.
		if (isFinishing()) {
			return;
		}
		if (requestId == versionRequestId) {
			// The result for this id is read as a VersionParser, and its info becomes
			// latestVersion.
			latestVersion = ((VersionParser) result).getInfo();
			updateVersionView();
		}
	}

	public final void onFailure(int requestId, BaseResult result) {
		super.onFailure(requestId, result);
		if (isFinishing()) {
			return;
		}
		if (requestId == versionRequestId) {
			// A failure leaves latestVersion unchanged, so the text shows the earlier result, or
			// no new version if none came.
			updateVersionView();
		}
	}
}

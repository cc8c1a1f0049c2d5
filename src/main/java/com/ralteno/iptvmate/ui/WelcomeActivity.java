/*
 * Splash screen that fetches startup data before moving on. On Wi-Fi, onCreate calls initData,
 * which submits two requests through sharedData, each tagged with its own token; otherwise a
 * non-cancelable dialog is shown first. onSuccess and onFailure match the token, record the result
 * and post checkRunnable so the next step runs no sooner than 3 seconds after the requests were
 * sent. The version info from the second request feeds showVersionDialog, and enterMainScreen
 * opens the guide or main screen and finishes this one.
 */
package com.ralteno.iptvmate.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.branotia.imagecache.NetworkUtil;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.model.UpdateInfo;
import com.ralteno.iptvmate.cache.PlayParamRequest;
import com.ralteno.iptvmate.cache.SoftwareVersionRequest;
import com.ralteno.iptvmate.data.PlayParamParser;
import com.ralteno.iptvmate.data.VersionParser;
import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.RequestTask;
import com.melrora.clientcommon.SequenceGenerator;

public class WelcomeActivity extends BaseActivity {
    /**
     * Tokens from SequenceGenerator tell the two request callbacks apart; they are fixed once when
     * the class loads.
     */
    private static final int versionCheckToken = SequenceGenerator.next();
    private static final int wifiCheckToken = SequenceGenerator.next();
    AlertDialog.Builder versionDialogBuilder;
    private AlertDialog.Builder wifiDialogBuilder;
    UpdateInfo versionInfo;
    /**
     * Set by the callbacks: versionChecked only when its request succeeds, wifiChecked on both
     * success and failure.
     */
    boolean versionChecked = false;
    boolean wifiChecked = false;
    private long startTime;
    private long nowTime;
    private Handler handler = new Handler();
    private Runnable checkRunnable = new WelcomeCheckRunnable(this);

    private Runnable waitRunnable = new CopyrightFailRunnable(this);

    // Shows the new-version dialog; it can only be cancelled when the update is optional.
    static void showVersionDialog(WelcomeActivity activity) {
        // The builder is made once, so the version name in its message is the one from the first
        // call, and versionInfo must be non-null then. Without the cancel button, a forced update
        // leaves only the download choice.
        if (activity.versionDialogBuilder == null) {
            activity.versionDialogBuilder = new AlertDialog.Builder(activity);
            activity.versionDialogBuilder.setTitle(R.string.check_version);
            activity.versionDialogBuilder.setMessage(activity.getString(R.string.has_new_version, activity.versionInfo.getVersionName()));
            if (!activity.versionInfo.isForceUpdate()) {
                activity.versionDialogBuilder.setNegativeButton(R.string.cancel, new ContinueClickListener(activity));
            }
            activity.versionDialogBuilder.setPositiveButton(R.string.ok, new DownloadClickListener(activity));
            activity.versionDialogBuilder.setCancelable(false);
        }
        activity.versionDialogBuilder.show();
    }

    private long computeRemainingDelay() {
        // Example: requests sent 1200 ms ago give 1800 ms; after more than 3000 ms the result is
        // negative and the handler runs the task at once.
        nowTime = System.currentTimeMillis();
        return 3000 - (nowTime - startTime);
    }

    // Opens the user guide on first start, otherwise the main screen.
    static void enterMainScreen(WelcomeActivity activity) {
        // show_guide defaults to true when it was never stored.
        if (PreferenceManager.getDefaultSharedPreferences(activity.appContext).getBoolean("show_guide", true)) {
            activity.startActivity(new Intent(activity.appContext, UserGuideActivity.class));
        } else {
            activity.startActivity(new Intent(activity.appContext, MainActivity.class));
        }
        activity.finish();
    }

    @Override
    public final void onSuccess(int token, BaseResult result) {
        super.onSuccess(token, result);
        // Results arriving after finish() are dropped.
        if (isFinishing()) {
            return;
        }

        if (token == versionCheckToken) {
            versionChecked = true;
            // Removing before posting keeps a single pending check, so the second result restarts
            // the wait instead of queuing a second run.
            handler.removeCallbacks(checkRunnable);
            handler.postDelayed(checkRunnable, computeRemainingDelay());
        } else if (token == wifiCheckToken) {
            wifiChecked = true;

            // versionInfo is taken only from the VersionParser result of the wifiCheckToken
            // request.
            versionInfo = ((VersionParser) result).getInfo();
            handler.removeCallbacks(checkRunnable);
            handler.postDelayed(checkRunnable, computeRemainingDelay());
        }
    }

    @Override
    public final void onFailure(int token, BaseResult result) {
        super.onFailure(token, result);
        if (isFinishing()) {
            return;
        }

        if (token == versionCheckToken) {
            // A failed versionCheckToken request posts waitRunnable instead of the check and
            // leaves versionChecked false.
            handler.postDelayed(waitRunnable, computeRemainingDelay());
        } else if (token == wifiCheckToken) {
            // A failed wifiCheckToken request still counts as checked, with versionInfo left
            // unchanged.
            wifiChecked = true;
            handler.removeCallbacks(checkRunnable);
            handler.postDelayed(checkRunnable, computeRemainingDelay());
        }
    }

    @Override
    protected final void initData() {
        super.initData();

        // Both requests go out before startTime is taken, and the 3-second wait counts from that
        // moment.
        RequestTask vt = new RequestTask(appContext, new PlayParamRequest(appContext, new PlayParamParser(appContext)), this, versionCheckToken);
        sharedData.submitTask(vt);

        RequestTask wt = new RequestTask(appContext, new SoftwareVersionRequest(appContext, new VersionParser(appContext)), this, wifiCheckToken);
        sharedData.submitTask(wt);

        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome_layout);

        // Off Wi-Fi, no request is sent until a dialog button is pressed; ExitClickListener and
        // RetryClickListener handle the two choices.
        if (NetworkUtil.isWifi(appContext)) {
            initData();
            return;
        }

        if (wifiDialogBuilder == null) {
            wifiDialogBuilder = new AlertDialog.Builder(this);
            wifiDialogBuilder.setTitle(R.string.friendly_tips);
            wifiDialogBuilder.setMessage(R.string.is_not_wifi);
            wifiDialogBuilder.setNegativeButton(R.string.cancel, new ExitClickListener(this));
            wifiDialogBuilder.setPositiveButton(R.string.ok, new RetryClickListener(this));
            wifiDialogBuilder.setCancelable(false);
        }
        wifiDialogBuilder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both pending requests are cancelled when the screen goes away, and so is the step that
        // follows them.
        sharedData.cancelTask(versionCheckToken);
        sharedData.cancelTask(wifiCheckToken);
        handler.removeCallbacks(checkRunnable);
        handler.removeCallbacks(waitRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

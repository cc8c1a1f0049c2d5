/*
 * Shows an account ID derived from the device and the name of the stored account. onCreate sets up
 * the title bar and computes the ID once. onResume reloads the stored account on every return, so
 * a binding made on another screen shows up without recreating the activity.
 */
package com.ralteno.iptvmate.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrora.clientcommon.DeviceUtils;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.util2.PrefStore;
import com.ralteno.iptvmate.util2.UserAccount;

public class IptvAccountActivity extends Activity {
	
	private Button backButton;
	private Button rightButton;
	private TextView titleView;
	private TextView accountIdView;
	private TextView accountNameView;
	private Context appContext;
	private View.OnClickListener clickListener = new IptvAccountClickListener(IptvAccountActivity.this);
	private String accountName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.iptv_result_layout);
        
        appContext = getApplicationContext();
        Intent intent = getIntent();
        accountName = intent.getStringExtra("name");
        
        backButton = (Button)findViewById(R.id.left_btn);
        backButton.setBackgroundResource(R.drawable.btn_back);
        backButton.setOnClickListener(clickListener);
        
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(R.string.profile);
        
        rightButton = (Button)findViewById(R.id.right_btn);
        rightButton.setBackgroundResource(R.drawable.btn_qrcode);
        rightButton.setOnClickListener(clickListener);
        
        accountIdView = (TextView)findViewById(R.id.account_id);
        accountNameView = (TextView)findViewById(R.id.account_name);
        // The device ID has its first four characters replaced by "IPTV". For example,
        // "356938035643809" becomes "IPTV38035643809".
        String accountID = DeviceUtils.getDeviceId(appContext);
        // The length must exceed four. At exactly four, substring(4) would leave only "IPTV", so
        // null, empty and short IDs all fall through to "Unknown".
        if (!TextUtils.isEmpty(accountID) && accountID.length() > 4) {
        	accountID = "IPTV" + accountID.substring(4);
        } else {
        	accountID = "Unknown";
        }
        accountIdView.setText(getString(R.string.account_id, accountID));        
    }
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // A null result means no account is stored, which shows the not-bound text.
        UserAccount account = PrefStore.loadAccount(appContext);
        if (account != null) {
        	accountNameView.setText(getString(R.string.account_name, account.name));
        } else {
        	accountNameView.setText(getString(R.string.not_bind));        	
        }
	}
}

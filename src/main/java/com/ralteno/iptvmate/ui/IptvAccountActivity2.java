/*
 * Provides a login form and a profile view in one screen, and shows one of them at a time.
 * onResume loads the stored account. It shows the profile only when that account was saved with
 * its password and the default preferences hold a non-empty product start time. Otherwise the
 * login form stays up. The static buildAccount and startLogin work on the package-private fields
 * and must run in that order: buildAccount replaces account only when both fields are filled, and
 * startLogin starts LoginTask only when account is non-null.
 */
package com.ralteno.iptvmate.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrora.clientcommon.Base64Encoder;
import com.melrora.clientcommon.DeviceUtils;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.model.AccountInfo;
import com.ralteno.iptvmate.util2.PrefStore;
import com.ralteno.iptvmate.util2.UserAccount;

public class IptvAccountActivity2 extends Activity {
	
	private Button backButton;
	private Button rightButton;
	private TextView titleView;
	private TextView accountIdView;
	View loginLayout;
	private View profileLayout;
	EditText nameEdit;
	EditText passwordEdit;
	private TextView loginView;	
	private TextView cancelView;	
	CheckBox savePasswordBox;
	private TextView accountNameView;
	private TextView prodNameView;
	private TextView prodCodeView;
	private TextView prodTypeView;
	private TextView prodPriceView;
	private TextView startTimeView;	
	private TextView orderTimeView;
	Context appContext;
	/**
	 * Set in onResume from storage and replaced by buildAccount. Null means there is nothing to
	 * log in with.
	 */
	UserAccount account;
	/**
	 * Null until onResume finds a stored start time. showProfile fills the product views only when
	 * this is set.
	 */
	AccountInfo product;
	ProgressBar progressBar;
	private View.OnClickListener clickListener = new AccountClickListener(IptvAccountActivity2.this);
	
	// Creates the account from the entered name and password when both are filled in
	static void buildAccount(IptvAccountActivity2 activity) {
		String name = activity.nameEdit.getEditableText().toString();
		String password = activity.passwordEdit.getEditableText().toString();
		// If either field is empty, account keeps its earlier value, which may be the one loaded
		// in onResume.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
			// The password is kept Base64-encoded, and that encoded form is what startLogin sends.
			String encodedPassword = Base64Encoder.encode(password);
			// The checkbox state travels with the account. onResume restores the profile only when
			// this flag was true.
			boolean checked = activity.savePasswordBox.isChecked();
			activity.account = new UserAccount(name, encodedPassword, checked);
		}
	}
	
	static void startLogin(IptvAccountActivity2 activity) {
		if (activity.account != null) {
			// The progress bar appears before the task starts. The array order is name first, then
			// password.
			activity.progressBar.setVisibility(View.VISIBLE);
			new LoginTask(activity, (byte) 0).execute(new String[]{activity.account.name, activity.account.password});
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.iptv_account_layout);
        
        appContext = getApplicationContext();
        backButton = (Button)findViewById(R.id.left_btn);
        backButton.setBackgroundResource(R.drawable.btn_back);
        backButton.setOnClickListener(clickListener);
        
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(R.string.profile);
        
        rightButton = (Button)findViewById(R.id.right_btn);
        rightButton.setBackgroundResource(R.drawable.btn_qrcode);
        rightButton.setOnClickListener(clickListener);
        
        accountIdView = (TextView)findViewById(R.id.account_id);
        loginLayout = findViewById(R.id.login_layout);
        profileLayout = findViewById(R.id.profile_layout);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        nameEdit = (EditText)loginLayout.findViewById(R.id.name_edit);
        passwordEdit = (EditText)loginLayout.findViewById(R.id.password_edit);
        
        loginView = (TextView)loginLayout.findViewById(R.id.login);
        loginView.setOnClickListener(clickListener);
        cancelView = (TextView)loginLayout.findViewById(R.id.cancel);
        cancelView.setOnClickListener(clickListener);
        savePasswordBox = (CheckBox)loginLayout.findViewById(R.id.save_password);
        accountNameView = (TextView)profileLayout.findViewById(R.id.account_name);
        prodNameView = (TextView)profileLayout.findViewById(R.id.prod_name);
        prodCodeView = (TextView)profileLayout.findViewById(R.id.prod_code);
        prodTypeView = (TextView)profileLayout.findViewById(R.id.prod_type);
        prodPriceView = (TextView)profileLayout.findViewById(R.id.prod_price);
        startTimeView = (TextView)profileLayout.findViewById(R.id.start_time);
        orderTimeView = (TextView)profileLayout.findViewById(R.id.order_time);  
        
        String accountID = DeviceUtils.getDeviceId(appContext);
        if (!TextUtils.isEmpty(accountID) && accountID.length() > 4) {
        	accountID = "IPTV" + accountID.substring(4);
        } else {
        	accountID = "Unknown";
        }
        // Unlike the other account screen, the ID is shown bare, without the account_id format
        // string.
        accountIdView.setText(accountID);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The layouts are switched even when product is null, which leaves the profile fields with
	 * their previous text. accountNameView reads account.name, so account must be non-null
	 * whenever product is set.
	 */
	final void showProfile() {
		
        if (product != null) {
        	accountNameView.setText(getString(R.string.account_name, account.name));
        	prodNameView.setText(getString(R.string.prod_name, product.prodName));
        	prodCodeView.setText(getString(R.string.prod_code, product.prodCode));
        	prodTypeView.setText(getString(R.string.prod_type, product.prodType));
        	prodPriceView.setText(getString(R.string.prod_price, product.price));
        	startTimeView.setText(getString(R.string.start_time, product.startTime));
        	orderTimeView.setText(getString(R.string.order_time, product.orderTime));
        }
        loginLayout.setVisibility(View.GONE);
        profileLayout.setVisibility(View.VISIBLE);
	}
	@Override
	public void onResume() {
		super.onResume();
        // Stays true unless a stored product is found, so any missing piece falls back to the
        // login form.
        boolean showLogin = true;
        
        account = PrefStore.loadAccount(appContext);
        if (account != null && account.savePassword) {
        	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
            String startTime = sp.getString("start_time", "");
            String price = sp.getString("price", "");
            String prodCode = sp.getString("prod_code", "");
            String prodName = sp.getString("prod_name", "");
            String orderTime = sp.getString("order_time", "");
            // The product type is read under the key "_type", unlike the other keys. Any change to
            // these keys must match the code that writes them.
            String prodType = sp.getString("_type", "");
	        // Only start_time decides. For example, an empty start_time with every other field set
	        // still gives a null product and the login form.
	        product = TextUtils.isEmpty(startTime) ? null : new AccountInfo(startTime, price, prodCode, prodName, orderTime, prodType);
	        if (product != null) {
	        	showLogin = false;
	        	showProfile();
	        }
        }
        if (showLogin) {
        	loginLayout.setVisibility(View.VISIBLE);
        	profileLayout.setVisibility(View.GONE);
        }
	}
}

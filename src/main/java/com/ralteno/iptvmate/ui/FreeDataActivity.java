/*
 * Shows the free-data screen, where the back button and the send-SMS text share one click
 * listener. sendSms is static and takes the activity as a parameter, so code outside the activity
 * can open the messaging app with the prefilled request.
 */
package com.ralteno.iptvmate.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralteno.iptvmate.R;

public class FreeDataActivity extends Activity {

	private Button backButton;
	private Button rightButton;
	private TextView titleView;
	private TextView sendSmsView;	
	/**
	 * Created during field initialization, before onCreate runs, so the listener gets the activity
	 * reference before any view exists.
	 */
	private View.OnClickListener clickListener = new FreeDataClickListener(FreeDataActivity.this);
	
	// Opens the SMS app with the free data request prefilled
	static void sendSms(FreeDataActivity activity) {
		Uri uri = Uri.parse("smsto:10001");
		// ACTION_VIEW on an smsto: URI opens a compose screen rather than sending, so the user
		// still has to send the message.
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		intent.putExtra("sms_body", "41233");
		activity.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.free_data_layout);
        
        backButton = (Button)findViewById(R.id.left_btn);
        backButton.setBackgroundResource(R.drawable.btn_back);
        backButton.setOnClickListener(clickListener);
        
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(R.string.free_data);
        
        rightButton = (Button)findViewById(R.id.right_btn);
        // INVISIBLE rather than GONE keeps the button's space in the title bar.
        rightButton.setVisibility(View.INVISIBLE);
        
        sendSmsView = (TextView)findViewById(R.id.send_sms);
        sendSmsView.setOnClickListener(clickListener);
	}
	
}

/*
 * Shows a help menu of four rows. The title row's back icon closes the screen, and each row opens
 * a web page through ACTION_VIEW, so the device's browser or another app registered for the link
 * shows it. Nothing is loaded inside the app itself.
 */
package cn.meltazo.e5_wifi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.e5_gprs.E5GPRS_BaseActivity;

public class E5wifi_HelpActivity extends E5GPRS_BaseActivity {
	
	private ImageView titleImageBack;
	private TextView titleTextTitle;
	private LinearLayout helpLinear1,helpLinear2,helpLinear3,helpLinear4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_e5wifi);
		
		titleImageBack = (ImageView)findViewById(R.id.titleImageBackE5wifi);
		titleTextTitle = (TextView)findViewById(R.id.titleTextTitleE5wifi);
		helpLinear1 = (LinearLayout)findViewById(R.id.helpLinear1);
		helpLinear2 = (LinearLayout)findViewById(R.id.helpLinear2);
		helpLinear3 = (LinearLayout)findViewById(R.id.helpLinear3);
		helpLinear4 = (LinearLayout)findViewById(R.id.helpLinear4);
		
		titleTextTitle.setText(R.string.bangzhu);
		
		// The back icon only finishes this activity, which returns the user to whichever screen
		// started it.
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Rows 1, 3 and 4 open the same page and differ only in the fragment after '#', which
		// picks an anchor within that page. Row 2 opens a separate page.
		helpLinear1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Uri uri = Uri.parse("http://www.vendor.example/english/e5ins.asp?#m1");
				// The intent names no target app, so the system picks the handler for the http
				// scheme and asks the user if several apps qualify.
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
		});
		
	    helpLinear2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Uri uri = Uri.parse("http://www.vendor.example/english/e5inspage.asp");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
		});
		
	    helpLinear3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Uri uri = Uri.parse("http://www.vendor.example/english/e5ins.asp?#m3");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
		});
		
	    helpLinear4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Uri uri = Uri.parse("http://www.vendor.example/english/e5ins.asp?#m4");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
		});
	}

}

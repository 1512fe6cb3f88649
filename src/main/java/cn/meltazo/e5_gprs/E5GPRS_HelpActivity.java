/*
 * Shows the help menu screen. The back image in the title bar closes the activity. Each of the
 * four rows hands a fixed web address to whatever app handles ACTION_VIEW for it, so nothing is
 * loaded inside the app itself. Tapping a row starts that outside activity while this screen stays
 * on the back stack.
 */
package cn.meltazo.e5_gprs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class E5GPRS_HelpActivity extends E5GPRS_BaseActivity{

	private ImageView titleImageBack;
	private TextView titleTextTitle;

	private LinearLayout helpLinear1;
	private LinearLayout helpLinear2;
	private LinearLayout helpLinear3;
	private LinearLayout helpLinear4;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_e5gprs);
		// 找到控件
		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);

		helpLinear1 = (LinearLayout) findViewById(R.id.helpLinear1);
		helpLinear2 = (LinearLayout) findViewById(R.id.helpLinear2);
		helpLinear3 = (LinearLayout) findViewById(R.id.helpLinear3);
		helpLinear4 = (LinearLayout) findViewById(R.id.helpLinear4);
		
		
		// The title uses the same string resource as the in-app help page, so both help screens
		// share one heading.
		titleTextTitle.setText(R.string.bangzhu);
		// 返回
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish() only closes this screen, returning to whichever activity started it.
				E5GPRS_HelpActivity.this.finish();
			}
		});
		
		helpLinear1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rows one, three and four open the same page at different anchors within it; row
				// two opens a separate page.
				Uri uri = Uri.parse("http://www.maker.example/english/e5ins.asp?#m1");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);
			}
		});
		
		helpLinear2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the address differs between the four listeners; each builds a fresh VIEW
				// intent on every tap.
				Uri uri = Uri.parse("http://www.maker.example/english/e5inspage.asp");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		
		helpLinear3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.maker.example/english/e5ins.asp?#m3");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		
		helpLinear4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.maker.example/english/e5ins.asp?#m4");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
	}
	
	
}

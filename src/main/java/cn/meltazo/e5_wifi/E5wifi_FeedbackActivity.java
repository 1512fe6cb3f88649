/*
 * Shows a feedback screen where the title row's back icon closes the screen and its text button
 * takes the typed text and, if there is any, opens a chooser so the user can send it as an email
 * to a fixed support address.
 */
package cn.meltazo.e5_wifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meltazo.e5_gprs.E5GPRS_BaseActivity;
import cn.meltazo.e5_gprs.util.E5GPRS_MeltazoDialog;

public class E5wifi_FeedbackActivity extends E5GPRS_BaseActivity {
	
	private ImageView titleImageBack;
	private TextView titleTextTitle,titleTextSave;
	
	private EditText feedbackEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_e5wifi);
		
		titleImageBack = (ImageView)findViewById(R.id.titleImageBackE5wifi);
		titleTextTitle = (TextView)findViewById(R.id.titleTextTitleE5wifi);
		feedbackEdit = (EditText)findViewById(R.id.feedbackEdit);
		
		titleTextTitle.setText(R.string.yijianfankui);
		
		titleTextSave = (TextView)findViewById(R.id.titleTextSaveE5wifi);
		titleTextSave.setText(R.string.fasong);
		
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		titleTextSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String content = feedbackEdit.getText().toString();
				// Only an exactly empty field is refused with a dialog, so text made only of
				// spaces still goes on to be mailed.
				if (content.equals("")) {
					E5GPRS_MeltazoDialog.showMessageDialog(R.string.qingshurunindefankuiyijian);
				} else {
					sendMailByIntent(content);
				}
			}
		});
	}
	
	/**
	 * Builds an ACTION_SEND intent with the fixed recipient list, the feedback title string as the
	 * subject and the typed text as the body. It then wraps the intent in a chooser so any app
	 * that accepts it can send the mail.
	 */
	public void sendMailByIntent(String body){  
        String[] mailto = { "support@vendor.example" };  
        String m=getString(R.string.yijianfankui);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);  
              
        sendIntent.setType("plain/text");  
        sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);  
        sendIntent.putExtra(Intent.EXTRA_CC, "");  
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, m);  
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);  
        startActivity(Intent.createChooser(sendIntent, "mail test"));  
    }

}

/*
 * Shows the help text in an embedded WebView with JavaScript turned on. It loads a bundled HTML
 * page chosen by the device's language, and the back icon closes the screen.
 */
package cn.meltazo.e5_wifi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meltazo.e5_gprs.E5GPRS_BaseActivity;

import java.util.Locale;

public class E5wifi_HelpActivity1 extends E5GPRS_BaseActivity {
	
	private ImageView titleImageBack;
	private TextView titleTextTitle;
	private WebView help1WebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help1_e5wifi);
		
		
		help1WebView = (WebView)findViewById(R.id.help1WebView);
		titleImageBack = (ImageView)findViewById(R.id.titleImageBackE5wifi);
		titleTextTitle = (TextView)findViewById(R.id.titleTextTitleE5wifi);
		titleTextTitle.setText(R.string.bangzhu);
		
		
		help1WebView.getSettings().setJavaScriptEnabled(true);
		
		// 获取手机的语言环境
		String language = Locale.getDefault().getLanguage();
		// Only the language code is compared and the region is ignored. So zh_CN and zh_TW both
		// load zh.html with gb2312, while en and every other language, for example fr, load
		// en.html with utf-8.
		if (language.equals("zh")) {
			// The default encoding is used only when the page itself does not declare one.
			help1WebView.getSettings().setDefaultTextEncodingName("gb2312");
			help1WebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			help1WebView.loadUrl("file:///android_asset/zh.html");
		} else if (language.equals("en")) {
			help1WebView.getSettings().setDefaultTextEncodingName("utf-8");
			help1WebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			help1WebView.loadUrl("file:///android_asset/en.html");
		} else {
			help1WebView.getSettings().setDefaultTextEncodingName("utf-8");
			help1WebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			help1WebView.loadUrl("file:///android_asset/en.html");
		}
		
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	

}

/*
 * Shows help as a local HTML page inside a WebView, choosing the asset by the device's default
 * language. Chinese gets its own page read as gb2312, and every other language gets the English
 * page read as utf-8. The back image in the title bar finishes the activity.
 */
package cn.meltazo.e5_gprs;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class E5GPRS_HelpActivity1 extends E5GPRS_BaseActivity{
	
	private ImageView titleImageBack;
	private TextView titleTextTitle;
	private WebView help1WebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_help1_e5gprs);
		
		help1WebView = (WebView) findViewById(R.id.help1WebView);
		titleImageBack = (ImageView) findViewById(R.id.titleImageBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		
		titleTextTitle.setText(R.string.bangzhu);
		// JavaScript is switched on before any page is loaded, so scripts in the asset pages can
		// run.
		help1WebView.getSettings().setJavaScriptEnabled(true);
		
		// getLanguage() returns only the language code, so every Chinese locale, whatever its
		// region, yields "zh" and takes the first branch.
		String lang=Locale.getDefault().getLanguage();
		// 判断当前语言环境
		if (lang.equals("zh")) {

			// The default encoding is set before loadUrl, so the page text is decoded with it.
			help1WebView.getSettings().setDefaultTextEncodingName("gb2312");
			// 设置使用HIGH解析可以加快页面解析的速度
			help1WebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			// 加载对应语言的页面
			help1WebView.loadUrl("file:///android_asset/zh_gprs.html");
		} else if (lang.equals("en")) {
			help1WebView.getSettings().setDefaultTextEncodingName("utf-8");
			help1WebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			help1WebView.loadUrl("file:///android_asset/en_gprs.html");
		} else {
			// This fallback does exactly what the English branch does, so any language other than
			// Chinese sees the English page.
			help1WebView.getSettings().setDefaultTextEncodingName("utf-8");
			help1WebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			help1WebView.loadUrl("file:///android_asset/en_gprs.html");
		}

		// 返回
		titleImageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				E5GPRS_HelpActivity1.this.finish();
			}
		});
	}

}

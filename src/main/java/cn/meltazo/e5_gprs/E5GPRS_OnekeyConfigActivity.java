/*
 * Runs only the base activity's onCreate and sets no layout of its own.
 */
package cn.meltazo.e5_gprs;

import android.os.Bundle;

//一键配置界面
public class E5GPRS_OnekeyConfigActivity extends E5GPRS_BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

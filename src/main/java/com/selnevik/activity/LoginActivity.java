/*
 * Logs into the IP116plus cloud: the button posts email, password and the cached push token to
 * SERVER/login, and the JSON answer decides the outcome. If result is 0, the list fills
 * NativeAgent's user and account list, isLogin is set, PushMsgService starts, and the main screen
 * replaces this one. Any other result, a malformed body or a failed request shows a toast and
 * leaves the user here.
 */
package com.selnevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meltazo.ip116plus.R;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.mqttServer.PushMsgService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IP116plus login: email and password to the cloud. On success the user and the account list
 * are kept, the push service starts and the main screen opens; a refused login stays here.
 */
public class LoginActivity extends Activity {
	private EditText email, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selnevik_activity_login);
		email = (EditText) findViewById(R.id.login_email);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The email is trimmed so stray spaces around it do not change the account, while
				// the password is sent exactly as typed.
				login(email.getText().toString().trim(), password.getText().toString());
			}
		});
	}

	private void login(final String user, String pass) {
		RequestParams params = new RequestParams();
		params.put("email", user);
		params.put("password", pass);
		// This sends whatever token the cache holds at this moment, so a token set later is not
		// part of this login.
		params.put("token", NativeAgent.getCache().getGCMToken());
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		client.post(SystemUtility.SERVER + "/login", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// Any nonzero result is a refusal. Nothing is stored and the screen stays as
					// it was.
					if (json.getInt("result") != 0) {
						failed();
						return;
					}
					JSONArray array = json.getJSONArray("list");
					// Accounts are collected in a local list and stored only after every entry
					// parses, so a bad entry leaves the previously stored list untouched.
					List<Account> accounts = new ArrayList<Account>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject a = array.getJSONObject(i);
						// deviceID and auth must be present, because getString and getInt throw
						// and the catch below shows the failure toast. A missing nickName becomes
						// an empty nickname instead.
						accounts.add(new Account(a.getString("deviceID"), a.optString("nickName"), a.getInt("auth")));
					}
					// The user and the list are stored before the service and the main screen
					// start, so both find them already set.
					NativeAgent.getCache().setUsername(user);
					NativeAgent.AccountManager.setAccountList(accounts);
					SystemUtility.isLogin = true;
					startService(new Intent(LoginActivity.this, PushMsgService.class));
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					intent.putExtra("from", "login");
					startActivity(intent);
					// Finishing here means Back from the main screen does not return to the login
					// form.
					finish();
				} catch (JSONException e) {
					failed();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// This runs for network errors and non-success HTTP statuses, and it shows the
				// same toast as a refused login.
				failed();
			}
		});
	}

	private void failed() {
		Toast.makeText(this, R.string.selnevik_login_failed, Toast.LENGTH_SHORT).show();
	}
}

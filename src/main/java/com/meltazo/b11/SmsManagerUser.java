/*
 * Loads every non-null host number from the DBHelper rows and shows them in a list. On a pick it
 * saves that number under the key name in the filename preferences, then opens SmsMainMenu. The
 * add button opens SmsAddUser. A return from the background with the lock set goes through
 * Pass1Activity first.
 */
package com.meltazo.b11;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meltazo.ip116.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm hosts reached by SMS: the numbers SmsAddUser stored. Picking one keeps it where
 * SmsMainMenu reads it and opens that menu.
 */
public class SmsManagerUser extends BaseActivity {
	private final List<String> numbers = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.smsmanageruser);
		// The list is read only once, here; numbers added later show up when the screen is created
		// again, and finishing before the add screen makes that happen.
		DBHelper dbHelper = new DBHelper(this);
		Cursor cursor = dbHelper.select();
		int column = cursor.getColumnIndex(Constant.HostNumber);
		while (cursor.moveToNext()) {
			// Rows with a null number are skipped, so list positions follow numbers rather than
			// database rows.
			if (cursor.getString(column) != null) {
				numbers.add(cursor.getString(column));
			}
		}
		cursor.close();
		dbHelper.close();
		ListView list = (ListView) findViewById(R.id.smslist);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, numbers));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// commit writes synchronously, so the number is stored before SmsMainMenu starts.
				getSharedPreferences("filename", Context.MODE_PRIVATE).edit()
						.putString("name", numbers.get(position)).commit();
				startActivity(new Intent(SmsManagerUser.this, SmsMainMenu.class));
				finish();
			}
		});
		findViewById(R.id.smsadd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SmsManagerUser.this, SmsAddUser.class));
				finish();
			}
		});
		findViewById(R.id.smsback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// With the lock set, the screen hands over to Pass1Activity with its own name in choose
		// and finishes, as PassChooseActivity does.
		if (UnitSuo.isJizhumima(this)) {
			UnitSuo.shuru = true;
			Intent intent = new Intent(this, Pass1Activity.class);
			intent.putExtra("choose", "SmsManagerUser");
			startActivity(intent);
			finish();
		}
	}
}

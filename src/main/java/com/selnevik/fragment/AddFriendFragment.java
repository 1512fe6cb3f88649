/*
 * Lets the user pick devices and share them with a friend. The view lists only the devices the
 * account list marks with auth 0 and toggles each tapped device's ID in SelnevikApp's shared pick
 * list. The share button posts the user, the friend and the picked IDs to SERVER/share/add.
 * Success posts ViewUpdateShareDevice so the share list is fetched again, then pops back; the
 * title bar's left button, taken over here as a back button, also pops back.
 */
package com.selnevik.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meltazo.ip116plus.R;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.custom.rounded.RoundedImageView;
import com.selnevik.database.Account;
import com.selnevik.event.ViewUpdateShareDevice;
import com.selnevik.utils.EventBusFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares the devices I administer (auth 0) that are picked here with the friend in SHARE_USER,
 * or with the email typed when SHARE_USER is empty.
 */
public class AddFriendFragment extends SelnevikBaseFragment implements View.OnClickListener {
	private EditText friendEmail;
	private final List<String> myDevices = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.selnevik_frag_add_friend, null);
		showActionTitle();
		setActionTitle();
		// The back button is the activity's title-bar button, whose old listener setActionTitle
		// has just cleared. This fragment then handles its clicks in onClick.
		ImageButton back = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		back.setImageResource(R.drawable.ip116s_ic_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.ip116s_title_center_tv)).setText(R.string.selnevik_add_friend);

		// The picture path argument is optional. Without arguments or with an empty path, the
		// layout's own image stays.
		String imageUri = getArguments() == null ? null : getArguments().getString("ImageUri");
		RoundedImageView head = (RoundedImageView) view.findViewById(R.id.add_friend_head);
		if (!TextUtils.isEmpty(imageUri)) {
			head.setImageURI(Uri.fromFile(new File(imageUri)));
		}
		friendEmail = (EditText) view.findViewById(R.id.add_friend_email);
		// A preset friend fills the email field and locks it, and onClick then ignores whatever
		// the field holds.
		if (!TextUtils.isEmpty(mApp.SHARE_USER)) {
			friendEmail.setText(mApp.SHARE_USER);
			friendEmail.setEnabled(false);
		}

		List<String> names = new ArrayList<String>();
		// Clearing keeps a rebuilt view from duplicating devices. The loop adds to myDevices and
		// names together, so list position i maps to myDevices.get(i), which onItemClick relies
		// on.
		myDevices.clear();
		for (Account a : NativeAgent.AccountManager.getAccountList()) {
			// Only devices this user administers (auth 0) can be shared. Devices shared to the
			// user have other auth values and are left out.
			if (a.getAuth() == 0) {
				myDevices.add(a.getDeviceId());
				names.add(TextUtils.isEmpty(a.getNickName()) ? a.getDeviceId() : a.getNickName());
			}
		}
		ListView devices = (ListView) view.findViewById(R.id.add_friend_dev_lv);
		devices.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		devices.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_multiple_choice, names));
		devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String deviceId = myDevices.get(position);
				// Tapping toggles the pick: remove returns true when the ID was already picked;
				// otherwise the ID is added. Tapping one row twice leaves the pick list as it was.
				if (!mApp.getForSareUserList().remove(deviceId)) {
					mApp.getForSareUserList().add(deviceId);
				}
			}
		});
		view.findViewById(R.id.add_friend_share_btn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ip116s_title_left_imgb) {
			onBack();
			return;
		}
		String friend = TextUtils.isEmpty(mApp.SHARE_USER) ? friendEmail.getText().toString().trim() : mApp.SHARE_USER;
		// The share button needs both a friend and at least one picked device, or it only shows a
		// hint toast.
		if (friend.length() == 0 || mApp.getForSareUserList().isEmpty()) {
			Toast.makeText(mContext, R.string.selnevik_share_pick, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("email", mApp.getCache().getUsername());
		params.put("userEmail", friend);
		// Picked IDs go as one comma-joined value in pick order; for example, picks IP116A then
		// IP116B give "IP116A,IP116B".
		params.put("deviceID", TextUtils.join(",", mApp.getForSareUserList()));
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		client.post(SystemUtility.SERVER + "/share/add", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// Only result 0 counts as shared. Any other result, or a body that is not
					// JSON, falls through to the failure toast.
					if (new JSONObject(new String(responseBody)).getInt("result") == 0) {
						EventBusFactory.getInstance().post(new ViewUpdateShareDevice());
						onBack();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				failed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				failed();
			}
		});
	}

	private void failed() {
		// The answer can arrive after the fragment has left its activity, so the toast is skipped
		// when getActivity is null.
		if (getActivity() != null) {
			Toast.makeText(mContext, R.string.selnevik_share_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onBack() {
		getFragmentManager().popBackStack();
		// Returning true tells MainActivity that Back was handled here, so the activity's default
		// Back does not also run.
		return true;
	}
}

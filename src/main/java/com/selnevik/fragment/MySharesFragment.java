/*
 * Shows, in a portrait screen, the users this account has shared devices with: one row per user
 * email, each row holding a nested list of that user's devices split into an admin tab and a user
 * tab. onResume rebuilds the list of auth-0 accounts and starts an HTTPS GET through
 * getShareAlias, whose response goes to getShareList. getShareList parses the JSON, keeps only
 * devices that pass isIP116Device, merges them by deviceID into the app-wide map keyed by user
 * email, and appends new emails to userList. myAdapter draws the outer rows from userList and that
 * map, and myItemAdapter draws one tab's devices inside a row; setListViewHeightBasedOnChildren
 * resizes both nested list levels. The fragment is registered on the event bus from onCreate to
 * onDestroy: share-device events trigger a refetch and head-icon events trigger a redraw.
 */
package com.selnevik.fragment;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.AMShareDevice;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.custom.rounded.RoundedImageView;
import com.selnevik.database.Account;
import com.selnevik.event.EventMessage;
import com.selnevik.event.ViewUpdateHeadIconEvent;
import com.selnevik.event.ViewUpdateShareDevice;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySharesFragment extends SelnevikBaseFragment implements View.OnClickListener {

	/**
	 * Root inflated in onCreateView; initView finds every child view on it, so initView must run
	 * after the inflate.
	 */
	private View view;
	private ListView userShareList_lv;
	/**
	 * Ordered user emails, one per outer row; a row position indexes this list in the adapter and
	 * in every click handler. Entries are only appended in getShareList and are cleared in
	 * initView.
	 */
	private List<String> userList = new ArrayList<String>();
	/**
	 * Set in onResume to the same map object that onCreateView cleared through mApp.getSareList();
	 * getShareList writes into it, which is why onResume assigns it before calling getShareAlias.
	 */
	private Map<String, List<AMShareDevice>> myShareList;
	/**
	 * Signed-in username read in initView; it is the only query passed to getShareAlias.
	 */
	private String email;
	private myAdapter myadapter;
	private LinearLayout noShare;
	private static final Log LOG = Log.getLog();
	private ProgressBar aw1_share_pbar;

	private FragmentManager ftm;

	/**
	 * Accounts whose auth is 0, rebuilt on each onResume; when it is empty the add button shows
	 * the no-device tip instead of opening AddFriendFragment.
	 */
	private List<Account> MyList = new ArrayList<Account>();;

	private List<Account> accountsList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registering before super.onCreate lets the onEventMainThread handlers receive events
		// from this point until onDestroy unregisters.
		EventBusFactory.getInstance().register(this);
		ftm = getActivity().getSupportFragmentManager();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Locks the activity to portrait each time the view is created.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		view = inflater.inflate(R.layout.selnevik_frag_myshares, null);
		showActionTitle();
		initActionTitle();
		initView();
		// Empties the app-wide share map, so the rows are rebuilt only from the next server
		// response, not from data left by an earlier visit.
		mApp.getSareList().clear();
		return view;
	}

	private void initView() {
		// Drops emails from an earlier view so rows are not duplicated when getShareList appends
		// again.
		userList.clear();
		email = mApp.getCache().getUsername();
		userShareList_lv = (ListView) view.findViewById(R.id.user_share_lv);
		aw1_share_pbar = (ProgressBar) view.findViewById(R.id.aw1_share_pbar);
		noShare = (LinearLayout) view.findViewById(R.id.ip116_no_share);
		// The progress bar shows and the empty view hides until a response or failure decides
		// which one stays.
		aw1_share_pbar.setVisibility(View.VISIBLE);
		noShare.setVisibility(View.GONE);
		myadapter = new myAdapter();
		userShareList_lv.setAdapter(myadapter);
		// A row click stores that row's email in mApp.SHARE_USER, clears the forward list, and
		// opens AddFriendFragment with the email's cached image path under "ImageUri"; the
		// back-stack entry returns the user to this screen.
		userShareList_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mApp.SHARE_USER = userList.get(position);
				mApp.getForSareUserList().clear();
				String email = userList.get(position);
				String mIconPath = mApp.getCache().getAccountImageURI(email);

				AddFriendFragment addFriend = new AddFriendFragment();
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				Bundle mBundle = new Bundle();
				mBundle.putString("ImageUri", mIconPath);

				addFriend.setArguments(mBundle);
				ft.replace(R.id.content_frame, addFriend);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.addToBackStack(null);
				ft.commit();
			}
		});

	}

	@Override
	public boolean onBack() {
		// Hands control back to the main activity and returns true in every case.
		main.startRealtimeView();
		main.showToggle();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's back button takes the same path as a back press.
		case R.id.ip116s_title_left_imgb:

			onBack();

			break;

		// The add button opens AddFriendFragment with no arguments and a reset SHARE_USER, unlike
		// a row click; with no auth-0 account (null or empty MyList) only the tip dialog appears.
		case R.id.ip116s_title_right_imgb:
			if (MyList == null) {
				showBuild();
				return;
			}
			if (MyList.size() == 0) {
				showBuild();
				return;
			}
			mApp.SHARE_USER = "";
			mApp.getForSareUserList().clear();
			AddFriendFragment addFriend = new AddFriendFragment();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content_frame, addFriend);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.commit();
			break;
		}
	}

	private void showBuild() {
		// Tip dialog: full width and wrap-content height, showing ip116_share_no_device; the
		// button or a touch outside closes it.
		final Dialog build = new Dialog(mContext, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_tips);
		build.setCanceledOnTouchOutside(true);

		TextView tips_tv = (TextView) build.findViewById(R.id.tips_tv);
		tips_tv.setText(R.string.ip116_share_no_device);

		Button selnevik_tips_btn = (Button) build.findViewById(R.id.selnevik_tips_btn);
		selnevik_tips_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				build.dismiss();
			}

		});

	}

	private void initActionTitle() {
		// The title bar views belong to the activity, not this fragment's layout, so they are
		// found through getActivity(); both buttons route to onClick, which tells them apart by
		// view id.
		setActionTitle();
		ImageButton actionLeftBtn = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		actionLeftBtn.setImageResource(R.drawable.ip116s_ic_back);
		actionLeftBtn.setVisibility(View.VISIBLE);
		actionLeftBtn.setOnClickListener(this);

		TextView actionCenterTv = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		actionCenterTv.setVisibility(View.VISIBLE);
		actionCenterTv.setText(R.string.selnevik_left_share_my_share);
		actionCenterTv.setTextColor(getResources().getColor(R.color.white));

		ImageButton actionRightBtn = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
		actionRightBtn.setVisibility(View.VISIBLE);
		actionRightBtn.setImageResource(R.drawable.aw1s_add01);
		actionRightBtn.setOnClickListener(this);
		actionRightBtn.setColorFilter(getResources().getColor(R.color.white));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {

		// Rebuilds MyList from the account manager: for accounts with auth [0, 1, 0], MyList holds
		// the first and third.
		MyList.clear();
		accountsList = NativeAgent.AccountManager.getAccountList();
		for (int i = 0; i < accountsList.size(); i++) {
			if (accountsList.get(i).getAuth() == 0) {
				MyList.add(accountsList.get(i));
			}
		}
		myShareList = mApp.getSareList();
		// Without rows the list is hidden and the empty view keeps its state from initView; with
		// rows already loaded, they are shown and resized at once while the refetch below runs.
		if (userList == null || userList.size() == 0) {
			userShareList_lv.setVisibility(View.GONE);

		} else {
			noShare.setVisibility(View.GONE);
			userShareList_lv.setVisibility(View.VISIBLE);
			myadapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(userShareList_lv);
		}

		// Always refetches, so returning from AddFriendFragment picks up changed shares.
		getShareAlias(email);

		super.onResume();
	}

	private void getShareAlias(final String email) {
		// The URL is built from the email by SystemUtility, and the client uses SystemUtility's
		// SSL socket factory.
		String url = SystemUtility.getShareList2(email);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Any successful status passes the body, decoded with the platform's default
				// charset, to the parser.
				String resutlt = new String(responseBody);
				getShareList(resutlt);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// no list came: the bar stops, and the empty view shows unless rows are already up
				aw1_share_pbar.setVisibility(View.GONE);
				if (userList.size() == 0)
					noShare.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Expects an object whose "list" value is read as a string and parsed again, holding a
	 * "shareDevice" array whose elements are likewise read as strings and reparsed as objects.
	 */
	protected void getShareList(String resutlt) {
		List<AMShareDevice> mmList = null;
		try {
			if (resutlt == null || resutlt.length() == 0) {
				return;
			}
			JSONObject json = new JSONObject(resutlt);
			String list = json.getString("list");
			json = new JSONObject(list);
			JSONArray array = json.getJSONArray("shareDevice");
			int len = array.length();
			// The progress bar is hidden here, after the shareDevice array has been read, and by a
			// failed request. An empty body or a JSON error leaves it showing.
			aw1_share_pbar.setVisibility(View.GONE);
			// This first toggle counts every array element, before the IP116 filter; the check
			// after the loop sets the final state.
			if (len > 0) {
				noShare.setVisibility(View.GONE);
			} else {
				noShare.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < len; i++) {
				list = array.getString(i);
				json = new JSONObject(list);
				// Each key is copied to its matching setter and unknown keys are ignored, so a
				// missing field leaves that property at whatever AMShareDevice starts with.
				Iterator<String> it = json.keys();
				AMShareDevice device = new AMShareDevice();
				while (it.hasNext()) {
					String key = it.next().toString();
					String value = json.getString(key);
					if (key == null) {
						key = "";
					}
					if (value == null) {
						value = "";
					}

					if (key.equals("auth")) {
						device.setAuth(value);
					} else if (key.equals("day")) {
						device.setDay(value);
					} else if (key.equals("deviceAlias")) {
						device.setDeviceAlias(value);
					} else if (key.equals("deviceID")) {
						device.setDeviceId(value);
					} else if (key.equals("period")) {
						device.setPeriod(value);
					} else if (key.equals("shareAlias")) {
						device.setShareAlias(value);
					} else if (key.equals("timezone")) {
						device.setTimeZone(value);
					} else if (key.equals("userEmail")) {
						device.setUsetEmail(value);
					} else if (key.equals("time")) {
						device.setTime(value);
					} else if (key.equals("modelID")) {
						device.setModeID(value);
					}
				}
				// Devices failing the IP116 check never reach the map or userList.
				if (!SystemUtility.isIP116Device(device.getDeviceId())) {
					continue;
				}

				// Merges by deviceID within the email's list: a null or empty list is replaced
				// with a new one; a matching entry is replaced in place, otherwise the device is
				// appended. With [A, B], an incoming B' gives [A, B'] and an incoming C gives [A,
				// B, C].
				mmList = myShareList.get(device.getUsetEmail());
				if (mmList == null || mmList.size() == 0) {
					mmList = new ArrayList<AMShareDevice>();
				}
				String name = device.getShareAlias();
				boolean mbool = false;
				for (int j = 0; j < mmList.size(); j++) {
					if (mmList.get(j).getDeviceId().equals(device.getDeviceId())) {
						mmList.remove(j);
						mmList.add(j, device);
						mbool = true;
					}
				}
				if (!mbool) {
					mmList.add(device);
				}
				myShareList.put(device.getUsetEmail(), mmList);
				// The first device for a new email adds a row and requests that user's photo; a
				// later head-icon event redraws the rows.
				if (!userList.contains(device.getUsetEmail())) {
					userList.add(device.getUsetEmail());
					SystemUtility.sendGetUserPhoto(device.getUsetEmail());
				}

			}

			// A detached fragment (no activity) or no qualifying users hides the list and shows
			// the empty view; otherwise rows are redrawn and the outer height is recomputed.
			if (userList == null || userList.size() == 0 || getActivity() == null) {
				userShareList_lv.setVisibility(View.GONE);
				noShare.setVisibility(View.VISIBLE);
			} else {

				myadapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(userShareList_lv);
				userShareList_lv.setVisibility(View.VISIBLE);
				noShare.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			// A JSON error is only printed; views keep their current state.
			e.printStackTrace();
		}

	}

	/**
	 * Outer adapter: one row per userList email, built from the devices in myShareList. isUserMap
	 * records the tab for each position: false for admin, true for user.
	 */
	class myAdapter extends BaseAdapter {
		HashMap<Integer, Boolean> isUserMap = new HashMap<Integer, Boolean>();

		@Override
		public int getCount() {

			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder mViewHolder = null;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.selnevik_share_user_itme, null);
				mViewHolder.userIcon = (RoundedImageView) convertView.findViewById(R.id.profile_image);

				mViewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
				mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.next_iv);
				mViewHolder.access_itme = (RelativeLayout) convertView.findViewById(R.id.access_icon_name_ly);

				mViewHolder.llAdminLine = (LinearLayout) convertView.findViewById(R.id.llAdminLine);
				mViewHolder.llUserLine = (LinearLayout) convertView.findViewById(R.id.llUserLine);

				mViewHolder.shareList = (ListView) convertView.findViewById(R.id.devItme_list);

				mViewHolder.tvAdmin = (TextView) convertView.findViewById(R.id.tvAdmin);
				mViewHolder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);

				mViewHolder.user_email = (TextView) convertView.findViewById(R.id.user_email);
				mViewHolder.viewAdmin = (ImageView) convertView.findViewById(R.id.viewAdmin);
				mViewHolder.viewUser = (ImageView) convertView.findViewById(R.id.viewUser);
				convertView.setTag(mViewHolder);

				// When the map size differs from the row count, every position is reset to false
				// (admin tab). For example, a third user arriving while a new row is inflated
				// resets all three rows.
				int a = userList.size();
				if (a != isUserMap.size()) {
					for (int i = 0; i < a; i++) {
						isUserMap.put(i, false);
					}
				}

			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			final String email = userList.get(position);
			// With no map data, or no list for this email, the row is returned as it stands,
			// without its views being refilled.
			if (myShareList == null || myShareList.size() == 0) {
				return convertView;
			}
			List<AMShareDevice> mAMShareDeviceList = myShareList.get(email);
			if (mAMShareDeviceList == null) {
				return convertView;
			}

			int size = mAMShareDeviceList.size();

			// The name label ends up as the last non-empty shareAlias in the user's device list, or
			// empty when there is none, not the name a recycled row showed.
			mViewHolder.userName.setText("");
			for (int i = 0; i < size; i++) {
				String name = mAMShareDeviceList.get(i).getShareAlias();
				if (name != null && name.length() != 0) {
					mViewHolder.userName.setText(name);
				}
			}

			// The nested list is disabled, so its device rows do not respond to clicks.
			mViewHolder.shareList.setEnabled(false);

			mViewHolder.user_email.setText(email);

			String mIconPath = mApp.getCache().getAccountImageURI(email);
			// Without a cached photo path the default head icon is shown; otherwise the image is
			// loaded from that file.
			if (mIconPath == null || mIconPath.isEmpty()) {
				mViewHolder.userIcon.setImageResource(R.drawable.selnevik_headicon);
			} else {
				Uri uri = Uri.fromFile(new File(mIconPath));
				mViewHolder.userIcon.setImageURI(uri);
			}

			// The holder's two lists are reused: cleared, then refilled so that devices whose auth
			// equals AM_AUTH_ADVANCE go to admin and all others, including a null auth, go to
			// user.
			if (mViewHolder.shareDeviceAdmin == null) {
				mViewHolder.shareDeviceAdmin = new ArrayList<AMShareDevice>();
			}
			mViewHolder.shareDeviceAdmin.clear();

			if (mViewHolder.shareDeviceUser == null) {
				mViewHolder.shareDeviceUser = new ArrayList<AMShareDevice>();
			}
			mViewHolder.shareDeviceUser.clear();

			for (int i = 0; i < mAMShareDeviceList.size(); i++) {
				String name = mAMShareDeviceList.get(i).getShareAlias();
				if (name != null && name.length() != 0) {
					mViewHolder.userName.setText(name);
				}

				String auth = mAMShareDeviceList.get(i).getAuth();

				if (auth != null && auth.equals(SystemUtility.AM_AUTH_ADVANCE)) {
					mViewHolder.shareDeviceAdmin.add(mAMShareDeviceList.get(i));
				} else {
					mViewHolder.shareDeviceUser.add(mAMShareDeviceList.get(i));
				}
			}

			// The inner adapter is made once per holder, starting on the admin list; later rows
			// swap lists through updateAdapter below.
			if (mViewHolder.mAdapter == null) {
				mViewHolder.mAdapter = new myItemAdapter(mViewHolder.shareDeviceAdmin);
				mViewHolder.shareList.setAdapter(mViewHolder.mAdapter);

				setListViewHeightBasedOnChildren(mViewHolder.shareList);

			}

			// Tapping the row header opens AddFriendFragment the same way the outer item click
			// does.
			mViewHolder.access_itme.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mApp.SHARE_USER = email;
					mApp.getForSareUserList().clear();

					AddFriendFragment addFriend = new AddFriendFragment();
					String email = userList.get(position);

					String mIconPath = mApp.getCache().getAccountImageURI(email);

					Bundle mBundle = new Bundle();
					mBundle.putString("ImageUri", mIconPath);
					addFriend.setArguments(mBundle);

					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

					ft.replace(R.id.content_frame, addFriend);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.addToBackStack(null);
					ft.commit();

				}
			});
			// Final copy so the tab listeners can reach this holder. Each listener recolors the
			// tabs, points the inner adapter at that tab's list, resizes the inner and then the
			// outer list, and records the tab in isUserMap so later redraws keep it.
			final ViewHolder tmpHod = mViewHolder;

			mViewHolder.llAdminLine.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tmpHod.tvAdmin.setTextColor(getResources().getColor(R.color.ip116_normal_color));
					tmpHod.tvUser.setTextColor(getResources().getColor(R.color.set_item_new));
					tmpHod.viewAdmin.setImageResource(R.drawable.aw1s_home_authority);
					tmpHod.viewUser.setImageResource(R.drawable.aw1s_home_authority01);
					tmpHod.mAdapter.updateAdapter(tmpHod.shareDeviceAdmin);

					setListViewHeightBasedOnChildren(tmpHod.shareList);

					isUserMap.put(position, false);
					setListViewHeightBasedOnChildren(userShareList_lv);

				}
			});
			mViewHolder.llUserLine.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tmpHod.tvAdmin.setTextColor(getResources().getColor(R.color.set_item_new));
					tmpHod.tvUser.setTextColor(getResources().getColor(R.color.ip116_normal_color));
					tmpHod.viewAdmin.setImageResource(R.drawable.aw1s_home_authority01);
					tmpHod.viewUser.setImageResource(R.drawable.aw1s_home_authority);

					tmpHod.mAdapter.updateAdapter(tmpHod.shareDeviceUser);

					setListViewHeightBasedOnChildren(tmpHod.shareList);

					isUserMap.put(position, true);
					setListViewHeightBasedOnChildren(userShareList_lv);

				}
			});

			// Restores the tab recorded for this position, applying the same styling and list as
			// the matching listener.
			boolean mboo = isUserMap.get(position);

			if (!mboo) {
				mViewHolder.tvAdmin.setTextColor(getResources().getColor(R.color.ip116_normal_color));
				mViewHolder.tvUser.setTextColor(getResources().getColor(R.color.set_item_new));
				mViewHolder.viewAdmin.setImageResource(R.drawable.aw1s_home_authority);
				mViewHolder.viewUser.setImageResource(R.drawable.aw1s_home_authority01);
				mViewHolder.mAdapter.updateAdapter(mViewHolder.shareDeviceAdmin);
				setListViewHeightBasedOnChildren(mViewHolder.shareList);

			} else {
				mViewHolder.tvAdmin.setTextColor(getResources().getColor(R.color.set_item_new));
				mViewHolder.tvUser.setTextColor(getResources().getColor(R.color.ip116_normal_color));
				mViewHolder.viewAdmin.setImageResource(R.drawable.aw1s_home_authority01);
				mViewHolder.viewUser.setImageResource(R.drawable.aw1s_home_authority);
				mViewHolder.mAdapter.updateAdapter(mViewHolder.shareDeviceUser);
				setListViewHeightBasedOnChildren(mViewHolder.shareList);
			}

			return convertView;
		}

		class ViewHolder {
			private RoundedImageView userIcon;
			private TextView userName, user_email;
			private ImageView imageView;
			private RelativeLayout access_itme;
			private ListView shareList;
			private myItemAdapter mAdapter;
			private LinearLayout llAdminLine, llUserLine;
			private TextView tvAdmin, tvUser;
			private ImageView viewAdmin, viewUser;
			private List<AMShareDevice> shareDeviceAdmin;
			private List<AMShareDevice> shareDeviceUser;

		}
	}

	/**
	 * Inner adapter that draws one tab's devices. It keeps a reference to the holder's list, so
	 * clearing and refilling that list in myAdapter.getView changes what it shows.
	 */
	class myItemAdapter extends BaseAdapter {
		boolean first = false;
		private List<AMShareDevice> shareDevice;

		public myItemAdapter(List<AMShareDevice> shareDevice) {
			super();
			this.shareDevice = shareDevice;
		}

		/**
		 * Swaps the backing list and redraws; callers resize the nested list afterward.
		 */
		public void updateAdapter(List<AMShareDevice> shareDevice) {
			this.shareDevice = shareDevice;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return shareDevice.size();
		}

		@Override
		public Object getItem(int position) {
			return shareDevice.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h = null;
			if (convertView == null) {
				h = new Holder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.selnevik_share_dev_item, null);
				h.dev_name = (TextView) convertView.findViewById(R.id.user_name);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}

			String deviceId = shareDevice.get(position).getDeviceId();
			// IP116 devices get the product name as their label; any other device's label is
			// hidden.
			if (SystemUtility.isIP116Device(deviceId)) {
				h.dev_name.setText(getString(R.string.ip116_name));
				h.dev_name.setVisibility(View.VISIBLE);
			} else {
				h.dev_name.setVisibility(View.GONE);
			}

			// The account's nickname, when non-empty, replaces the label text; a hidden label
			// stays hidden.
			Account mAccount = NativeAgent.AccountManager.getAccount(deviceId);
			String deviceName = mAccount.getNickName();
			if (deviceName != null && deviceName.length() != 0) {
				h.dev_name.setText(deviceName);
			}

			return convertView;
		}

		class Holder {
			private TextView dev_name;

		}

	}

	/**
	 * Redraws the rows, which reread each cached image path; this is skipped when no rows exist.
	 */
	public void onEventMainThread(ViewUpdateHeadIconEvent event) {

		if (myadapter != null && myadapter.getCount() != 0) {
			myadapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(userShareList_lv);
		}

	}

	@Override
	public void onEvent(EventMessage arg0) {
	}

	public void onEventMainThread(ViewUpdateShareDevice d) {
		// A share-device change refetches the list for the same email; getShareList merges the
		// result into the existing rows.
		getShareAlias(email);
	}

	/**
	 * Sets a ListView's height to the sum of all its rows so a list nested in another list shows
	 * every row. For three 60px rows with a 2px divider, the height is 180 + 2 × 2 = 184.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return;
		}
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// Each row is built fresh through the adapter, so the sum reflects the current data,
			// not recycled views.
			View listItem = listAdapter.getView(i, null, listView);

			listItem.measure(0, 0); // 计算子项View 的宽高

			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count minus one, floored at zero for an empty
		// adapter.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

		listView.setLayoutParams(params);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the destroyed fragment stops receiving
		// events.
		EventBusFactory.getInstance().unregister(this);
	}
}

/*
 * Builds a fixed list of fifteen child-device rows, each with a head picture, an editable name and
 * a slide switch, filled from records read from the local photo store. Tapping a picture swaps the
 * switch for camera and album buttons. Those buttons start their pickers from the parent activity,
 * whose results come back through the static setResult into the callback built in onCreate. The
 * callback passes the chosen file to CropImageActivity and then stores the cropped picture for the
 * row held in position. Name edits are written back to the store on every change, while switch
 * flips show a waiting dialog and send an on or off command for that row's child number.
 */
package cn.meltazo.e5_gprs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.meltazo.e5_wifi.data.E5wifi_SendData;
import cn.meltazo.e5_wifi.entity.E5wifi_ChildData;
import cn.meltazo.e5_gprs.net.E5GPRS_Net;
import cn.meltazo.e5_gprs.pic.CropImageActivity;
import cn.meltazo.e5_gprs.pic.FormatTools;
import cn.meltazo.e5_gprs.sqlite.E5GPRS_HeadPhoto;
import cn.meltazo.e5_gprs.sqlite.E5GPRS_PhotoTools;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_CGF;
import cn.meltazo.e5_gprs.util.E5GPRS_MeltazoDialog;
import cn.meltazo.e5_gprs.view.SlipButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 主机列表界面
 * */
public class E5GPRS_HostListActivity extends E5GPRS_BaseActivity {
	private String TAG = "FittingSettingActivity";

	private LinearLayout listLinearZong;
	private ImageView hostlistImageMenu;

	/* 从相册、拍照、修改完成 */
	private static final int FLAG_CHOOSE_IMG = 5;
	/**
	 * The three request codes, together with RESULT_OK, are all the callback uses to tell picker,
	 * camera and crop results apart, so they must stay distinct.
	 */
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;

	/* 定义一个返回方法 */
	public interface InterResult {
		public void result(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Static so that the static setResult and result can reach it; onCreate replaces it each time
	 * it runs, so it refers to the newest instance.
	 */
	static InterResult inter;

	/**
	 * Row holders in row order, where index i is row i; linearListView clears and refills it.
	 */
	public static List<ViewHolder> list = new ArrayList<ViewHolder>();
	/**
	 * Row whose picture is being changed. It is set when that row's head image is tapped and read
	 * when the crop result arrives.
	 */
	int position = 0;

	/* 拍照 */
	public static final String IMAGE_PATH = "e5_wifi";
	/**
	 * Name of the file the camera is told to write. It is set when a capture starts and read when
	 * the capture result returns, so it must not change between the two.
	 */
	private static String localTempImageFileName = "";
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");
	/**
	 * One stored record per row, loaded in onCreate before the rows are built; row i reads and
	 * writes entry i, so at least fifteen entries are expected.
	 */
	private List<E5GPRS_HeadPhoto> listHead = new ArrayList<E5GPRS_HeadPhoto>();

	public static List<E5wifi_ChildData> listChild = new ArrayList<E5wifi_ChildData>();
	/**
	 * Zero-based index of the row whose switch was flipped most recently.
	 */
	public static int numSlip = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_host_list_e5gprs);

		/** 控件 */
		findViews();
		/** 监听器 */
		listener();
		/** 从数据库获得头像和名字的设置 */
		listHead = E5GPRS_PhotoTools.getAllPic();
		/** 列表 */
		linearListView();
		// 修改头像
		inter = new InterResult() {
			@Override
			public void result(int requestCode, int resultCode, Intent data) {
				// Cancelled picks, captures and crops are ignored.
				if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
					if (data != null) {
						final Uri uri = data.getData();
						// A URI with an authority is queried through the content resolver for its
						// file path, while one without an authority is used directly as a file
						// path.
						if (!TextUtils.isEmpty(uri.getAuthority())) {
							// 查询选择图片
							Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
									null, null, null);
							// 返回 没找到选择图片
							// An empty cursor, or one without the data column, finds no picture either.
							if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
								if (null != cursor) cursor.close();
								Toast.makeText(E5GPRS_CG.context, R.string.weizhaodaotupian, 1000).show();

								return;
							}
							// 光标已移动至开头 获取图片路径
							String pathImg = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							cursor.close();

							Log.i(TAG, "path=" + pathImg);

							Intent intent = new Intent(E5GPRS_HostListActivity.this, CropImageActivity.class);
							intent.putExtra("path", pathImg);
							// The crop is also started from the parent, so its result returns
							// through setResult as FLAG_MODIFY_FINISH.
							getParent().startActivityForResult(intent, FLAG_MODIFY_FINISH);
						} else {
							Log.i(TAG, "path=" + uri.getPath());
							Intent intent = new Intent(E5GPRS_HostListActivity.this, CropImageActivity.class);
							intent.putExtra("path", uri.getPath());
							getParent().startActivityForResult(intent, FLAG_MODIFY_FINISH);
						}
					}
				} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
					// The camera writes to the file named when the capture started, so the result
					// intent's data is not read here.
					File fileImage = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);

					Intent intent = new Intent(E5GPRS_HostListActivity.this, CropImageActivity.class);
					intent.putExtra("path", fileImage.getAbsolutePath());
					getParent().startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
					if (data == null) {
						return;
					}
					String path = data.getStringExtra("path");
					// The cropped file is decoded, shown in the row, turned into bytes and saved
					// to the row's record, then the row goes back from photo buttons to its
					// switch.
					Bitmap photo = BitmapFactory.decodeFile(path);
					// 显示图片
					list.get(position).image.setImageBitmap(photo);
					/** 把修改图片保存到数据库 */
					listHead.get(position).setPhoto(FormatTools.getInstance().Bitmap2Bytes(photo));
					E5GPRS_PhotoTools.getUpdate(listHead.get(position));
					list.get(position).itemLinearPhoto.setVisibility(View.GONE);
					list.get(position).slip.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	private void findViews() {
		listLinearZong = (LinearLayout) findViewById(R.id.listLinearZong);
		hostlistImageMenu = (ImageView) findViewById(R.id.hostlistImageMenu);
	}

	/**
	 * 监听器
	 * */
	private void listener() {
		/** 菜单 */
		hostlistImageMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				E5GPRS_MainActivity.mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		});
	}

	/**
	 * 列表
	 * */
	private void linearListView() {
		// 清空
		list.clear();
		// Exactly fifteen rows are built; row i maps to listHead entry i and to child number i +
		// 1.
		for (int i = 0; i < 15; i++) {
			View item = LayoutInflater.from(E5GPRS_HostListActivity.this).inflate(R.layout.adapter_item_child_e5gprs, null);
			// 布局
			final LinearLayout visibleLayout = (LinearLayout) item.findViewById(R.id.itemChildLinearVisible);
			final LinearLayout itemLinearPhoto = (LinearLayout) item.findViewById(R.id.itemLinearPhoto);
			
			// 控件
			final ImageView shotImage = (ImageView) item.findViewById(R.id.itemImageShot);// 拍照
			final ImageView photoImage = (ImageView) item.findViewById(R.id.itemImagePhoto);// 相册
			// Each row starts with its photo buttons hidden, and the image tag false means
			// "buttons hidden".
			itemLinearPhoto.setVisibility(View.GONE);
			final ImageView image = (ImageView) item.findViewById(R.id.itemImageHead);// 头像
			image.setTag(false);
			// 判断返回的头像是否为空 不为空就显示出来
			if (listHead.get(i).getPhoto() != null) {
				image.setImageBitmap(FormatTools.getInstance().Bytes2Bitmap(listHead.get(i).getPhoto()));
			}
			// 名字
			final EditText edit = (EditText) item.findViewById(R.id.itemEditName);
			// The hint shows the one-based row number, so index 0 reads as number 1.
			edit.setHint(getString(R.string.ziji) + " " + (i + 1));
			// The tag carries the row index to the text watcher below.
			edit.setTag(i);
			// 判断返回的名字是否为空 不为空就显示出来
			if (listHead.get(i).getName() != null) {
				edit.setText("" + listHead.get(i).getName());
			}
			final SlipButton slip = (SlipButton) item.findViewById(R.id.itemSlip);// 开关
			// The tag is the one-based child number passed through getErLength; the switch
			// listener parses it back into an int.
			slip.setTag(E5GPRS_CGF.getErLength("" + (i + 1)));
			final int itemIndex = i;
			/* 头像点击 */
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					E5GPRS_MainActivity.kongjianNum=0;
					// Each tap toggles the row between its switch and its camera/album buttons and
					// records this row as the one to update.
					boolean bool = (Boolean) image.getTag();
					position = itemIndex;
					if (bool) {
						image.setTag(false);
						itemLinearPhoto.setVisibility(View.GONE);
						slip.setVisibility(View.VISIBLE);
					} else {
						image.setTag(true);
						itemLinearPhoto.setVisibility(View.VISIBLE);
						slip.setVisibility(View.GONE);
					}

				}
			});

			/* 调用系统拍摄图片按钮 */
			shotImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					E5GPRS_MainActivity.kongjianNum=0;
					String state = Environment.getExternalStorageState();
					if (state.equals(Environment.MEDIA_MOUNTED)) {
						try {
							// The name is the current time in milliseconds plus ".png", so each
							// capture gets a fresh file; the directory is created on first use.
							localTempImageFileName = "";
							localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
							File filePath = FILE_PIC_SCREENSHOT;
							if (!filePath.exists()) {
								filePath.mkdirs();
							}
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							File file = new File(filePath, localTempImageFileName);
							Uri uri = Uri.fromFile(file);
							intent.putExtra("orientation", 0);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							// Nothing happens when storage is not mounted, and a missing camera
							// app's ActivityNotFoundException is caught and ignored.
							getParent().startActivityForResult(intent, FLAG_CHOOSE_PHONE);
						} catch (ActivityNotFoundException e) {
						}
					}
				}
			});

			/* 调用系统相册按钮 */
			photoImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					E5GPRS_MainActivity.kongjianNum=0;
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					// The picker is limited to images; its result returns as FLAG_CHOOSE_IMG.
					intent.setType("image/*"); // 选择图片
					getParent().startActivityForResult(intent, FLAG_CHOOSE_IMG);

				}
			});
			/** 名字的监听器 */
			edit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String name = s.toString();
					int i = (Integer) edit.getTag();
					// After every change the whole text is stored and the record updated, so
					// clearing the field stores an empty name.
					listHead.get(i).setName(name);

					/** 把名字保存到数据库 */
					E5GPRS_PhotoTools.getUpdate(listHead.get(i));
				}
			});
			/** 滑动开关的监听器 */
			slip.SetOnChangedListener(new SlipButton.OnChangedListener() {

				@Override
				public void OnChanged(boolean CheckState) {
					E5GPRS_MainActivity.kongjianNum=2;
					E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime, E5GPRS_MainActivity.callback2);
					String tag = (String) slip.getTag();
					// For example, if the tag parses to 11, numSlip becomes 10 and the hex form
					// "b" is passed through getErLength as the child number; CheckState true sends
					// "1", false sends "0".
					numSlip = Integer.parseInt(tag) - 1;
					if (CheckState) {
						E5GPRS_Net.getSend(E5wifi_SendData.getChildDevice(E5GPRS_CG.ID, E5GPRS_CG.deviceID,
								E5GPRS_CGF.getErLength(Integer.toHexString(Integer.parseInt(tag))), "1"));
					} else {
						E5GPRS_Net.getSend(E5wifi_SendData.getChildDevice(E5GPRS_CG.ID, E5GPRS_CG.deviceID,
								E5GPRS_CGF.getErLength(Integer.toHexString(Integer.parseInt(tag))), "0"));
					}

				}
			});
			// The holder keeps the row's views so the result callback can reach them by index
			// through list.
			ViewHolder holder = new ViewHolder();
			holder.itemChildLinearVisible = visibleLayout;
			holder.image = image;
			holder.itemImagePhoto = photoImage;
			holder.itemImageShot = shotImage;
			holder.itemLinearPhoto = itemLinearPhoto;
			holder.slip = slip;
			list.add(holder);
			listLinearZong.addView(item);
		}

	}

	public class ViewHolder {

		/** 头像 */
		public ImageView image;
		/** 相册 */
		public ImageView itemImagePhoto;
		/** 拍照 */
		public ImageView itemImageShot;
		/** 滑动开关 */
		public SlipButton slip;
		/** 名字 */
		public EditText edit;

		/** 布局上面 */
		public LinearLayout itemChildLinearVisible;
		/** 布局下面 */
		public LinearLayout itemLinearPhoto;
	}

	/**
	 * Entry point for the parent's activity results; it does nothing until onCreate has set the
	 * callback.
	 */
	public static void setResult(int requestCode, int resultCode, Intent data) {
		if (inter != null) {
			inter.result(requestCode, resultCode, data);
		}
	}

	// 修改头像
	public static void result(int requestCode, int resultCode, Intent data) {
		// Forwards like setResult but without the null check, so onCreate must already have run.
		inter.result(requestCode, resultCode, data);
	}

}

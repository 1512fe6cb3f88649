/*
 * Builds 15 child rows, each holding an avatar, a name field and an on/off switch, filled from
 * stored photo records, and saves every name or avatar change back to storage. Flipping a switch
 * shows an uploading dialog and sends a one-or-zero command for that row. An avatar change runs in
 * steps: tapping the avatar swaps the switch for a camera/album panel, and the chosen source is
 * started through the parent activity. Results given to setResult or result then reach the inter
 * callback, which passes the image to CropImageActivity and stores the cropped bitmap in the row
 * recorded in position.
 */
package cn.meltazo.e5_wifi;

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

import cn.meltazo.e5_gprs.E5GPRS_BaseActivity;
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

public class E5wifi_HostListActivity extends E5GPRS_BaseActivity {
	private String TAG      = "FittingSettingActivity";
	/**
	 * These are the request codes matched in the result callback: 5 for a picture picked from the
	 * album, 6 for a camera shot, and 7 for the cropped image returned by CropImageActivity.
	 */
	private static final int FLAG_CHOOSE_IMG    = 5;
	private static final int FLAG_CHOOSE_PHONE  = 6; 
	private static final int FLAG_MODIFY_FINISH = 7;
	private LinearLayout listLinearZong;
	/**
	 * linearListView rebuilds this list on every onCreate. Index i is the holder for row i, which
	 * is the same index used in listHead.
	 */
	public static List<ViewHolder> list = new ArrayList<ViewHolder>();
	int position = 0;//点击了第几个头像
	/**
	 * This is static so the camera result can rebuild the shot's path. The shot click sets a
	 * timestamped name, and the FLAG_CHOOSE_PHONE branch joins it with FILE_PIC_SCREENSHOT.
	 */
	private static String localTempImageFileName = "";
	public static final String IMAGE_PATH = "e5_wifi";
	//<---------下面为拍照存放变量----------->
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();//获取SD卡目录
	public static final File FILE_LOCAL = new File(FILE_SDCARD,
			IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(
			FILE_LOCAL, "images/screenshots");//拍照存放目录
	private ImageView hostlistImageMenu;
	private List<E5GPRS_HeadPhoto> listHead = new ArrayList<E5GPRS_HeadPhoto>();//存放头像的集合
	
	public static List<E5wifi_ChildData> listChild = new ArrayList<E5wifi_ChildData>();
	
	public static int numSlip = 0;//点击了哪个开关

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_host_list_e5wifi);
		
		findViews();
		listener();
		
		// This is loaded before linearListView because that method reads the name and photo at
		// indexes 0 to 14, so the store must return at least 15 records.
		listHead = E5GPRS_PhotoTools.getAllPic();
		
		linearListView();//加载在新界面
		
		// inter is assigned after the rows exist. setResult ignores results until then, but result
		// has no null check and needs onCreate to have run.
		inter = new InterResult() {
			
			@Override
			public void result(int requestCode, int resultCode, Intent data) {
				 if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
						if (data != null) {
							Uri originalUri = data.getData();
						        // A non-empty authority marks a content URI, whose file path has
						        // to be looked up in the media store's DATA column. Otherwise the
						        // URI's own path, as with a file URI, is used as the file path.
						        if(!TextUtils.isEmpty(originalUri.getAuthority())) {
						        	//专辑
						        	Cursor cursor = getContentResolver().query(originalUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
							        // An empty cursor, or one without the data column, finds no picture either.
							        if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
							        	if (cursor != null) cursor.close();
							        	Toast.makeText(E5GPRS_CG.context, R.string.weizhaodaotupian, 1000).show();
							            return;
							        }
							        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							        cursor.close();
							        Log.i(TAG, "path="+path);
							        
							        Intent intent1 = new Intent(E5wifi_HostListActivity.this, CropImageActivity.class);
									intent1.putExtra("path", path);
									
									// The crop screen is started through getParent, so its result
									// arrives at the parent activity and has to be handed back
									// here through setResult or result.
									getParent().startActivityForResult(intent1, FLAG_MODIFY_FINISH);
						        } else {
						        	//普通图片
						        	Log.i(TAG, "path="+originalUri.getPath());
						        	Intent intent = new Intent(E5wifi_HostListActivity.this, CropImageActivity.class);
									intent.putExtra("path", originalUri.getPath());
									
									getParent().startActivityForResult(intent, FLAG_MODIFY_FINISH);
						        }
						       
						}
				 }else if(requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK){
						// Only the success code is checked here. The capture intent told the
						// camera app to write to the EXTRA_OUTPUT file, so the path is rebuilt
						// from localTempImageFileName instead of being read from data.
						File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
						Intent intent1 = new Intent(E5wifi_HostListActivity.this, CropImageActivity.class);
						intent1.putExtra("path", f.getAbsolutePath());
						getParent().startActivityForResult(intent1, FLAG_MODIFY_FINISH);
				}else if(requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK){
					// The cropped file is decoded, shown in the row at position, stored as bytes
					// in that row's record and saved. Then the photo panel closes and the switch
					// returns. If another avatar is tapped before this result arrives, position
					// moves and the image lands in that other row.
					if (data!=null) {
						String path = data.getStringExtra("path");
						Bitmap b = BitmapFactory.decodeFile(path);
						list.get(position).image.setImageBitmap(b);
						
						listHead.get(position).setPhoto(FormatTools.getInstance().Bitmap2Bytes(b));
						
						E5GPRS_PhotoTools.getUpdate(listHead.get(position));//修改头像
					
						list.get(position).itemLinearPhoto.setVisibility(View.GONE);
						list.get(position).slip.setVisibility(View.VISIBLE);
						System.out.println("position-->"+position);
					}
				}
			}
		};
		
	}
	
	private void findViews(){

		listLinearZong = (LinearLayout)findViewById(R.id.listLinearZong);//总布局
		hostlistImageMenu = (ImageView)findViewById(R.id.hostlistImageMenu);//菜单
	}
	
	private void listener(){
		hostlistImageMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				E5wifi_MainActivity.mDrawerLayout.openDrawer(Gravity.LEFT);
				
			}
		});
		
	}
	
	private void linearListView(){
		list.clear();
		//加子布局
		for (int i = 0; i < 15; i++) {
			LayoutInflater minflater = LayoutInflater.from(this);
			View viewad_item = minflater.inflate(R.layout.adapter_item_child_e5wifi, null);
			
			final LinearLayout itemChildLinearVisible = (LinearLayout)viewad_item.findViewById(R.id.itemChildLinearVisible);//布局
			final LinearLayout itemLinearPhoto = (LinearLayout)viewad_item.findViewById(R.id.itemLinearPhoto);//拍照相片布局
			ImageView itemImageShot = (ImageView)viewad_item.findViewById(R.id.itemImageShot);//拍照
			ImageView itemImagePhoto = (ImageView)viewad_item.findViewById(R.id.itemImagePhoto);//从相册中选择
			itemLinearPhoto.setVisibility(View.GONE);
			
			final ImageView image = (ImageView)viewad_item.findViewById(R.id.itemImageHead);//头像
			// The tag tracks whether this row's photo panel is open. It starts as false to match
			// the hidden panel.
			image.setTag(false);
			if (listHead.get(i).getPhoto() != null) {
				image.setImageBitmap(FormatTools.getInstance().Bytes2Bitmap(listHead.get(i).getPhoto()));
			}
			
			final EditText edit = (EditText)viewad_item.findViewById(R.id.itemEditName);//名字
			// The hint gives the one-based row number; for example, row index 2 shows the ziji
			// string followed by ' 3'.
			edit.setHint(getString(R.string.ziji)+" "+(i+1));
			edit.setTag(i);
			if (listHead.get(i).getName() != null) {
				edit.setText("" +listHead.get(i).getName());
			}
			final SlipButton slip = (SlipButton)viewad_item.findViewById(R.id.itemSlip);//开关
			final int num = i;
			// The tag holds the one-based row number passed through getErLength. OnChanged parses
			// it back with Integer.parseInt, so it has to stay a decimal number string.
			slip.setTag(E5GPRS_CGF.getErLength(""+(i+1)));
			
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					E5wifi_MainActivity.kongjianNum = 0;
					// Each tap flips the row between showing its switch and showing the
					// camera/album panel. It also marks this row as the target for the image that
					// follows.
					boolean tag = (Boolean)image.getTag();
					position = num;
					if (tag) {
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
			
			itemImageShot.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					E5wifi_MainActivity.kongjianNum = 0;
					if (!Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
						return;
					}
					try {
						localTempImageFileName = "";
						// The file is named from the current time in milliseconds plus .png, so
						// each shot gets a new file in the directory that mkdirs creates before
						// the camera starts.
						localTempImageFileName = String.valueOf((new Date())
								.getTime()) + ".png";
						
						final File cameraOutputFile = new File(
								FILE_PIC_SCREENSHOT, localTempImageFileName);
						
						FILE_PIC_SCREENSHOT.mkdirs();

						Intent intent1 = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						Uri cameraOutputUri = Uri.fromFile(cameraOutputFile);
						intent1.putExtra("orientation", 0);
						intent1.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
						
						getParent().startActivityForResult(intent1, FLAG_CHOOSE_PHONE);
					} catch (ActivityNotFoundException e) {
					}
				}
			});
			
			itemImagePhoto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					E5wifi_MainActivity.kongjianNum = 0;
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("image/*");
					/* 取得相片后返回本画面 */
					getParent().startActivityForResult(intent, FLAG_CHOOSE_IMG);
				}
			});
			
			// The watcher is attached after the stored name is filled in, so loading a name does
			// not write it back. Each later keystroke saves the whole text to the record whose
			// index is in the edit's tag.
			edit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
					
				}
				
				@Override
				public void afterTextChanged(Editable e) {
					String edittext = e.toString();
					
					int num = (Integer)edit.getTag();
					listHead.get(num).setName(edittext);
					E5GPRS_PhotoTools.getUpdate(listHead.get(num));
				}
			});
			
			slip.SetOnChangedListener(new SlipButton.OnChangedListener() {
				
				@Override
				public void OnChanged(boolean CheckState) {
					E5wifi_MainActivity.kongjianNum = 2;
					E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime, E5wifi_MainActivity.callback2);
					
					String tag = (String)slip.getTag();
					// numSlip becomes the zero-based row; for example, a tag of 11 gives 10. This
					// lets code elsewhere read which switch was flipped.
					numSlip = Integer.parseInt(tag)-1;//从零开始
					if (CheckState) {
						// The row number is sent in hexadecimal through getErLength, so 11 becomes
						// 'b'. The command carries '1' for on and '0' for off.
						E5GPRS_Net.getSend(E5wifi_SendData.getChildDevice(E5GPRS_CG.ID, E5GPRS_CG.deviceID, E5GPRS_CGF.getErLength(Integer.toHexString(Integer.parseInt(tag))), "1"));
					} else {
						E5GPRS_Net.getSend(E5wifi_SendData.getChildDevice(E5GPRS_CG.ID, E5GPRS_CG.deviceID, E5GPRS_CGF.getErLength(Integer.toHexString(Integer.parseInt(tag))), "0"));
					}
				}
			});
			
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.itemChildLinearVisible = itemChildLinearVisible;//布局
			viewHolder.image = image; //头像
			viewHolder.itemImagePhoto = itemImagePhoto;//选择
			viewHolder.itemImageShot = itemImageShot;//照相
			viewHolder.itemLinearPhoto = itemLinearPhoto;//相片布局
			viewHolder.slip = slip;//开关
			
			list.add(viewHolder);
			listLinearZong.addView(viewad_item);
		}
	}
	
	public class ViewHolder{
		public LinearLayout itemChildLinearVisible;//布局
		public ImageView image; //头像
		public EditText edit;//名字
		public ImageView itemImagePhoto;//选择
		public ImageView itemImageShot;//照相
		public LinearLayout itemLinearPhoto;//相片布局
		public SlipButton slip;//开关
	}
	
	public interface InterResult{
		public void result(int requestCode, int resultCode, Intent data);
	}
	
	static InterResult inter;
	public static void setResult(int requestCode, int resultCode, Intent data){
		if (inter!=null) {
			inter.result(requestCode, resultCode, data);
		}
	}
	
	public static void result(int requestCode, int resultCode, Intent data){
		inter.result(requestCode, resultCode, data);
	}
	
}

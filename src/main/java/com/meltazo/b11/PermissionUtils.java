package com.meltazo.b11;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the manifest declares that are not granted yet (the install grants the
 * normal ones, so these are the runtime ones); the answer comes back to the activity's
 * onRequestPermissionsResult with request code 2018.
 */
public class PermissionUtils {
	public static final int REQUEST_CODE = 2018;

	public static void onRequestPermissions(Activity activity) {
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		PackageManager pm = activity.getPackageManager();
		List<String> missing = new ArrayList<String>();
		try {
			PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				for (String permission : info.requestedPermissions) {
					if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
						missing.add(permission);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		if (!missing.isEmpty()) {
			activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
		}
	}
}

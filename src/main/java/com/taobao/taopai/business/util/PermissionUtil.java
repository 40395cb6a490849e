/*
 * Collects the runtime permissions a capture page still lacks and asks for all of them in one
 * system request under REQUEST_CODE_ASK_TAOPAI_PERMISSIONS. Each request method returns true when
 * nothing is missing or the device is below Android M, and returns false after sending a request.
 * The answer later reaches the activity's onRequestPermissionsResult, and handlePermissionResult
 * turns those arrays into one toast per denied permission plus an overall pass or fail result.
 */
package com.taobao.taopai.business.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.util.SimpleArrayMap;

import com.taobao.taopai.business.R;
import com.taobao.taopai.util2.ResourceCleaner;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

	/**
	 * Every request method uses this one code, so a result cannot tell which method asked;
	 * handlePermissionResult inspects only this code.
	 */
	public static final int REQUEST_CODE_ASK_TAOPAI_PERMISSIONS = 125;

	/**
	 * The request methods read these arrays by index, so reordering an array changes which
	 * permission they check.
	 */
	public static final String[] PERMISSION_CAMERA = {
			Manifest.permission.CAMERA
	};
	public static final String[] PERMISSION_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	public static final String[] PERMISSION_MIC = {
			Manifest.permission.RECORD_AUDIO
	};

	public static final String[] PERMISSION_VIDEO = {
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO
	};

	public static final String[] PERMISSION_PIC = {
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Raised by handlePermissionResult on any denial; nothing in this class clears it.
	 */
	static boolean permissionDenied;

	/**
	 * request permission for record module
	 */
	public static boolean requestRecordPermissions(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> list = new ArrayList<>();
			addIfNotGranted(activity, list, PERMISSION_MIC[0]);
			addIfNotGranted(activity, list, PERMISSION_STORAGE[0]);
			addIfNotGranted(activity, list, PERMISSION_STORAGE[1]);
			addIfNotGranted(activity, list, PERMISSION_CAMERA[0]);
			// Only missing permissions are requested; when all are already granted, no dialog
			// appears and the method returns true.
			if (list.size() > 0) {
				String[] array = list.toArray(new String[0]);
				activity.requestPermissions(array, REQUEST_CODE_ASK_TAOPAI_PERMISSIONS);
				return false;
			}
		}
		return true;
	}

	public static boolean requestStoragePermissions(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> list = new ArrayList<>();
			// Asks only for read access to storage; write access is not checked here.
			addIfNotGranted(activity, list, PERMISSION_STORAGE[0]);
			if (list.size() > 0) {
				String[] array = list.toArray(new String[0]);
				activity.requestPermissions(array, REQUEST_CODE_ASK_TAOPAI_PERMISSIONS);
				return false;
			}
		}
		return true;
	}

	/**
	 * request permission for pic module
	 */
	public static boolean requestPicPermissions(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> list = new ArrayList<>();
			addIfNotGranted(activity, list, PERMISSION_STORAGE[0]);
			addIfNotGranted(activity, list, PERMISSION_STORAGE[1]);
			addIfNotGranted(activity, list, PERMISSION_CAMERA[0]);
			if (list.size() > 0) {
				String[] array = list.toArray(new String[0]);
				activity.requestPermissions(array, REQUEST_CODE_ASK_TAOPAI_PERMISSIONS);
				return false;
			}
		}
		return true;
	}

	public static boolean requestAllPermissions(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> list = new ArrayList<>();
			addIfNotGranted(activity, list, PERMISSION_MIC[0]);
			addIfNotGranted(activity, list, PERMISSION_STORAGE[0]);
			addIfNotGranted(activity, list, PERMISSION_STORAGE[1]);
			addIfNotGranted(activity, list, PERMISSION_CAMERA[0]);
			if (list.size() > 0) {
				String[] array = list.toArray(new String[0]);
				activity.requestPermissions(array, REQUEST_CODE_ASK_TAOPAI_PERMISSIONS);
				return false;
			}
		}
		return true;
	}

	/**
	 * 鉴权结果处理
	 */
	public static boolean handlePermissionResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// Android delivers empty result arrays when the request is cancelled, and that case is
		// reported as not granted for this class's request code.
		if (grantResults == null || grantResults.length == 0) {
			// A null array is handled the same way as an empty one.
			return requestCode != REQUEST_CODE_ASK_TAOPAI_PERMISSIONS;
		}
		switch (requestCode) {
			case PermissionUtil.REQUEST_CODE_ASK_TAOPAI_PERMISSIONS:
				// Every entry is checked even after a denial, so two denied permissions give two
				// toasts. For example, permissions {RECORD_AUDIO, CAMERA} with results {GRANTED,
				// DENIED} give one camera-denied toast and a return of false.
				boolean isAllGrantResult = true;
				for (int i = 0; i < grantResults.length; i++) {
					//判断是否获取到了权限
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						//用户点击了拒绝
						PermissionUtil.permissionDenied = true;
						//获取没有通过的鉴权项
						int msgResId = R.string.taopai_recorder_camera_permission_deny;
						// permissions and grantResults are read as parallel arrays, as the system
						// delivers them; a permission other than these four keeps the camera
						// message.
						if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
							//录音权限被拒绝
							msgResId = R.string.taopai_recorder_audio_permission_deny;
						} else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
							//写存储权限被拒绝
							msgResId = R.string.taopai_recorder_write_sdcard_permission_deny;
						} else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
							//读存储权限被拒绝
							msgResId = R.string.taopai_recorder_read_sdcard_permission_deny;
						} else if (Manifest.permission.CAMERA.equals(permissions[i])) {
							//相机权限被拒绝
							msgResId = R.string.taopai_recorder_camera_permission_deny;
						}
						// msgResId is reassigned above, so the anonymous Runnable needs a final
						// copy to capture it.
						final int finalMsgResId = msgResId;
						ResourceCleaner.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(activity, activity.getResources().getString(finalMsgResId));
							}
						});
						isAllGrantResult = false;
					}
				}
				return isAllGrantResult;
		}
		// Any other request code is reported as granted without reading the arrays.
		return true;
	}

	/**
	 * An empty array counts as all granted; a null array throws NullPointerException.
	 */
	public static boolean isAllGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds the permission when checkSelfPermission reports it missing. Returns false only when the
	 * permission is missing and shouldShowRequestPermissionRationale is false, which is the case
	 * before the first ask or after the user chose not to be asked again; otherwise it returns
	 * true.
	 */
	private static boolean addIfNotGranted(Activity activity, List<String> list, String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				list.add(permission);
				if (!activity.shouldShowRequestPermissionRationale(permission)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Maps each of eight permission names to a Build.VERSION_CODES value; the initial capacity of
	 * 8 matches the entries added in the static block.
	 */
	private static final SimpleArrayMap<String, Integer> permissionCodes = new SimpleArrayMap<String, Integer>(8);

	static {
		permissionCodes.put(Manifest.permission.ADD_VOICEMAIL, Build.VERSION_CODES.ICE_CREAM_SANDWICH);
		permissionCodes.put(Manifest.permission.BODY_SENSORS, Build.VERSION_CODES.KITKAT_WATCH);
		permissionCodes.put(Manifest.permission.READ_CALL_LOG, Build.VERSION_CODES.JELLY_BEAN);
		permissionCodes.put(Manifest.permission.READ_EXTERNAL_STORAGE, Build.VERSION_CODES.JELLY_BEAN);
		permissionCodes.put(Manifest.permission.USE_SIP, Build.VERSION_CODES.GINGERBREAD);
		permissionCodes.put(Manifest.permission.WRITE_CALL_LOG, Build.VERSION_CODES.JELLY_BEAN);
		permissionCodes.put(Manifest.permission.SYSTEM_ALERT_WINDOW, Build.VERSION_CODES.M);
		permissionCodes.put(Manifest.permission.WRITE_SETTINGS, Build.VERSION_CODES.M);
	}
}

/*
 * Builds storage locations for recorded media: a directory under the external storage root and a
 * timestamped file name ending in a video or audio extension.
 */
package com.alibaba.triver.embed.video.storage;

import android.content.Context;
import android.os.Environment;

import com.alibaba.triver.embed.video.R;
import com.alibaba.triver.kit.api.utils.FastCutHeaderConfig;
import com.alibaba.triver.kit.api.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoFileHelper {

	public  static final String ALI_TAOBAO_MEDIA_FILE_NAME = "/Taobao/";
    public static String videoExtension =".mp4";
	public static String audioExtension =".aac";
	
	public static String getSaveDirectory(Context context) {
		
		// A path is returned only when external storage is mounted; otherwise the user sees a
		// toast and the caller gets null, which it must handle.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState ())) {
			File externalDir = Environment.getExternalStorageDirectory ();
			
			File dir = new File (externalDir.toString() + ALI_TAOBAO_MEDIA_FILE_NAME);
						
			if (!dir.exists ()) {
				// mkdir creates only this last level, under the existing external root.
				dir.mkdir ();							
			}
			return externalDir.toString() + ALI_TAOBAO_MEDIA_FILE_NAME;
		} else {
			ToastUtils.showToast(context, FastCutHeaderConfig.getString(context, R.string.triver_video_sdcard_check_tip));
			return null;
		}		
	}
	
	public static String createFileName(String extension) {
		// Names take the form TB_yyyyMMdd_HHmmss plus the extension, so two calls within the same
		// second give the same name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return "TB_" + timeStamp + extension;
	}
}

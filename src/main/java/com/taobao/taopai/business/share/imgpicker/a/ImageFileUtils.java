/*
 * Builds file locations for captured and cropped images. The directory argument is a path relative
 * to the external storage root. External storage is used only when it is mounted; otherwise the
 * image file falls back to the app cache and the directory preparation does nothing.
 */
package com.taobao.taopai.business.share.imgpicker.a;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageFileUtils {

	public static File createImageFile(Context context, String directory) {
		// The name has one-second resolution, so two calls within the same second return the same
		// file name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		String date = dateFormat.format(new Date());
		String state = Environment.getExternalStorageState();
		// The directory is joined by string concatenation, so it must begin with its own
		// separator; for example "/pics" gives "<root>/pics".
		File parent = new File(Environment.getExternalStorageDirectory() + directory);
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			if (!parent.exists()) {
				parent.mkdirs();
			}
			return new File(parent, date + ".jpg");
		} else {
			// When storage is not mounted, the directory argument is ignored and the file goes
			// straight into the cache directory.
			File cacheDir = context.getCacheDir();
			return new File(cacheDir, date + ".jpg");
		}
	}

	public static void prepareDirectories(String directory) {
		String state = Environment.getExternalStorageState();
		File directoryFile = new File(Environment.getExternalStorageDirectory().getPath() + directory);
		File cropDirectory = new File(Environment.getExternalStorageDirectory().getPath() + directory + "/crop");
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			if (!cropDirectory.exists()) {
				// mkdirs on the crop folder also creates the base directory, which the .nomedia
				// file below needs.
				cropDirectory.mkdirs();
			}
			// The .nomedia marker goes in the base directory, not in crop, so Android's media
			// scanner skips that folder tree.
			File noMedia = new File(directoryFile, ".nomedia");
			if (!noMedia.exists()) {
				try {
					noMedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


}

/*
 * Loads an asset from the Application that AppUtil returns and decodes it with the platform
 * default charset. If opening or reading throws an IOException, it logs the file name and returns
 * null.
 */
package com.taobao.message.zhouyi.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

  private static String TAG = FileUtil.class.getSimpleName();

  public static String readAsset(String fileName) {
    try {
      byte[] data = read(AppUtil.getApplication().getAssets().open(fileName));
      return new String(data);
    } catch (IOException e) {
      Log.e(TAG, "Read asset file failed!, fileName=" + fileName, e);
      return null;
    }
  }

  public static byte[] read(InputStream in) throws IOException {

    // The buffer is sized from available() and filled by a single read call.
    int size = in.available();

    byte[] buffer = new byte[size];

    in.read(buffer);

    return buffer;

  }
}

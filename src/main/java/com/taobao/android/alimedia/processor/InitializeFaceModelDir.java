/*
 * Copies an asset directory into a temporary directory and then renames it to the destination, so
 * the destination appears only after a full copy. Any failure is logged and not rethrown.
 */
package com.taobao.android.alimedia.processor;

import android.content.res.AssetManager;
import android.util.Log;

import com.taobao.android.alimedia.ui.util.TPFileUtils;

import java.io.File;

public class InitializeFaceModelDir implements Runnable {

  private final AssetManager assets;
  private final String baseDir;
  private final File destDir;
  private final File tempDir;

  public InitializeFaceModelDir(AssetManager assets, String baseDir, File destDir, File tempDir) {
    this.assets = assets;
    this.baseDir = baseDir;
    this.destDir = destDir;
    this.tempDir = tempDir;
  }

  @Override
  public void run() {
    try {
      guardedRun();
    }
    catch (Throwable ex) {
      Log.e("FaceModel", "", ex);
    }
  }

  private void guardedRun() throws Exception {
    // The results of mkdirs and renameTo are not checked; if the rename fails, the destination
    // stays missing and the temporary copy remains.
    tempDir.mkdirs();
    TPFileUtils.doCopy(this.assets, this.baseDir, tempDir);
    tempDir.renameTo(destDir);
  }
}

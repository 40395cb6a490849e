package com.alibaba.marvel.java;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.support.annotation.Keep;

import java.io.IOException;
import java.io.InputStream;

@Keep
public class CImage {
  private final Context       context;
  private final String        path;
  private final BitmapFactory.Options options;

  private boolean isAssets = false;
  private boolean isInfoLoadSuccess = false;
  private boolean isBmpLoadSuccess = false;

  private int limitSize = 0;
  private int degrees = 0;
  private Bitmap bmp = null;

  private int wOrigin = 0;
  private int hOrigin = 0;

  private int wGoal = 0;
  private int hGoal = 0;

  public CImage(Context context, String path) {
    this.context = context;
    this.path = path;
    this.options = new BitmapFactory.Options();
    // The options object is shared by the bounds pass and the full decode, so the bounds found
    // first set the sample size used later.
    options.inPremultiplied = true;
  }

  public void setLimitSize(int limitSize) {
    this.limitSize = limitSize;
  }

  public void setGoalSize(int goalWidth, int goalHeight) {
    this.wGoal = goalWidth;
    this.hGoal = goalHeight;
  }

  public boolean load(boolean justInfo) {
    try {
      boolean success = loadInfo();
      // The full bitmap is decoded only when the bounds loaded and the caller asked for more than
      // information.
      return justInfo || !success ? success : loadBmp();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  public int getOriginWidth() {
    return wOrigin;
  }

  public int getOriginHeight() {
    return hOrigin;
  }

  public Bitmap getBitmap() {
    return this.bmp;
  }

  public void release() {
    if (isBmpLoadSuccess) {
      if (bmp != null) {
        bmp.recycle();
        bmp = null;
      }
    }
  }

  private boolean loadInfo() throws IOException {
    // if the info has been loaded
    if (isInfoLoadSuccess) return true;
    // fetch path information
    isAssets = !path.startsWith("/");
    // fetch decode size related information
    options.inJustDecodeBounds = true;
    options.inDither = true;
    Bitmap bmp = null;

    if (isAssets) {
      InputStream stream = context.getAssets().open(path);
      bmp = BitmapFactory.decodeStream(stream, null, options);
      stream.close();
    } else {
      bmp = BitmapFactory.decodeFile(path, options);
    }
    // The bounds pass returns no pixels, so a positive size is the only sign that decoding will
    // work.
    if (options.outWidth > 0 && options.outHeight > 0) {
      // try to mark which need revert into real size
      fetchDegrees();
      // width and height depends on image rotation
      if (degrees % 180 != 0) {
        // With 90 or 270 degrees the stored image lies on its side, so the reported width and
        // height are swapped.
        wOrigin = options.outHeight;
        hOrigin = options.outWidth;
      } else {
        wOrigin = options.outWidth;
        hOrigin = options.outHeight;
      }

      // load info success
      isInfoLoadSuccess = true;
      if (bmp != null) {
        bmp.recycle();
      }
      return true;
    }

    // load info failed!
    isInfoLoadSuccess = false;
    return false;
  }

  private boolean loadBmp() throws IOException {
    // if bitmap load successfully, return true
    if (isBmpLoadSuccess) return true;

    // load the real bitmap
    options.inJustDecodeBounds = false;

    // calculate the right in sample size
    final int wOrigin = options.outWidth;
    // These are the raw, unrotated bounds, unlike the wOrigin and hOrigin fields.
    final int hOrigin = options.outHeight;
    final int maxOrigin = Math.max(wOrigin, hOrigin);

    // compress by using 2 instead of any size, as an example for 2666 * 4000
    // 1333 * 2000
    // 667 * 1000
    // 334 * 500
    // 167 * 250
    // still 8 times, but can use the highest compress speed
    if (limitSize > 0 && maxOrigin > limitSize) {
      final int minOrigin = Math.min(wOrigin, hOrigin);
      // The shorter side is scaled by the same ratio, e.g. 2666 by 4000 with a limit of 1000 gives
      // a shorter limit of round(666.5) = 667.
      final int minLimit = Math.round(limitSize * 1.0f / maxOrigin * minOrigin);

      final int wLimit = wOrigin > hOrigin ? limitSize : minLimit;
      final int hLimit = wOrigin > hOrigin ? minLimit : limitSize;

      int inSampleSize = 1;
      options.inDither = true;
      // The sample size only grows in powers of two until both sides fit, so the result may come
      // out well below the limit.
      while (options.outHeight * 1.0f / inSampleSize > hLimit || options.outWidth * 1.0f / inSampleSize > wLimit) {
        inSampleSize *= 2;
      }
      options.inSampleSize = inSampleSize;
    }

    // try to load bitmap from file/asset
    if (isAssets) {
      InputStream stream = context.getAssets().open(path);
      bmp = BitmapFactory.decodeStream(stream, null, options);
      stream.close();
    } else {
      bmp = BitmapFactory.decodeFile(path, options);
    }

    // load bitmap failed
    if (bmp == null) return false;
    // update bitmap if needed since rotation also be calculated in
    updateBmpIfNeeded();
    // load bitmap success
    isBmpLoadSuccess = true;
    return true;
  }

  private void fetchDegrees() throws IOException {
    // png never have degrees
    if (path.endsWith(".png") || path.endsWith(".PNG")) return;
    // exif from an asset stream needs SDK >= 24
    if (isAssets && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;

    // load degrees information
    ExifInterface exifInterface = isAssets ? new ExifInterface(context.getAssets().open(path)) : new ExifInterface(path);
    // Orientations other than the three rotations, including mirrored ones, leave degrees at 0.
    int rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    // not needed if 0
    switch (rotation) {
      case ExifInterface.ORIENTATION_ROTATE_90:
        degrees = 90;
        break;
      case ExifInterface.ORIENTATION_ROTATE_180:
        degrees = 180;
        break;
      case ExifInterface.ORIENTATION_ROTATE_270:
        degrees = 270;
        break;
      default:
        break;
    }
  }

  private void updateBmpIfNeeded() {
    int width = bmp.getWidth(), height = bmp.getHeight();
    Matrix matrix = new Matrix();
    boolean updateNeeded = false;

    // using rotation
    if (degrees != 0) {
      // Rotation is about the centre; createBitmap then shifts the result so it starts at the
      // origin.
      matrix.setRotate(degrees, width * 1.0f / 2.0f, height * 1.0f / 2.0f);
      // swap width and height if needed
      if (degrees % 180 != 0)  {
        int temp = height;
        height = width;
        width = temp;
      }
      updateNeeded = true;
    }

    int wGoal = this.wGoal;
    // A goal of 0 keeps that side at its post-rotation size.
    if (wGoal == 0) wGoal = width;
    int hGoal = this.hGoal;
    if (hGoal == 0) hGoal = height;

    // scale needed
    if (wGoal != width || hGoal != height) {
      matrix.postScale(wGoal * 1.0f / width, hGoal * 1.0f / height);
      updateNeeded = true;
    }

    // no need create new
    if (!updateNeeded) return;

    // create new bmp
    Bitmap n = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    // The source bitmap is recycled only once the new one exists; createBitmap can return the same
    // object when the matrix changes nothing.
    bmp.recycle();
    bmp = n;
  }
}

package com.taobao.lego.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the renderer's bitmaps and shader texts from files and from the app's assets (through
 * GlobalContext). Each loader answers null when the path is empty, the context is not set yet or
 * the file can't be read.
 */
public class BitmapLoader {
    private static final String TAG = "BitmapLoader";

    /** A bitmap from a file on disk. */
    public static Bitmap load(String path) {
        return loadFromPath(path);
    }

    public static Bitmap loadFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** A bitmap from the assets. */
    public static Bitmap loadBitmap(String assetName) {
        return loadFromAsset(assetName);
    }

    public static Bitmap loadFromAsset(String assetName) {
        InputStream in = openAsset(assetName);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            close(in);
        }
    }

    /** The text of an asset (a shader source), in UTF-8. */
    public static String readAssetText(String assetName) {
        InputStream in = openAsset(assetName);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "readAssetText " + assetName, e);
            return null;
        } finally {
            close(in);
        }
    }

    static InputStream openAsset(String assetName) {
        Context context = GlobalContext.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(assetName)) {
            return null;
        }
        try {
            return context.getAssets().open(assetName);
        } catch (IOException e) {
            Log.e(TAG, "open asset " + assetName, e);
            return null;
        }
    }

    private static void close(InputStream in) {
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }
}

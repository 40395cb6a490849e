/*
 * Each public method here forwards to an inherited helper under the name callers use; only
 * pickFile has logic of its own, launching the system content chooser. The context and fragment
 * are kept here as well as passed to the superclass, because pickFile needs them to decide which
 * one starts the activity and receives its result.
 */
package com.taobao.pelrerix_opensdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * The newer name of ImageUtils, as its callers use it: one pick, capture or crop flow at a time,
 * answering under request codes 8 (pick/capture) and 9 (crop); pickFile answers under 0x49.
 */
public class PhotoPicker extends ImageUtils {
    /**
     * Callers compare the request code in onActivityResult against this value to tell a picked
     * file apart from the inherited pick and crop results.
     */
    public static final int ACTIVITY_RESULT_FILE = 0x49;

    private final Context context;
    private final Fragment fragment;

    public PhotoPicker(Context context) {
        this(context, null);
    }

    public PhotoPicker(Context context, Fragment fragment) {
        super(context, fragment);
        this.context = context;
        this.fragment = fragment;
    }

    public void setCropParams(int aspectX, int aspectY, int outputX, int outputY) {
        setSize(aspectX, aspectY, outputX, outputY);
    }

    public void showPickDialog() {
        byAlbum();
    }

    public void takePhoto() {
        byCamera();
    }

    public void saveAndCrop(Bitmap bitmap) {
        cutBitmap(bitmap);
    }

    public void startCrop(Uri uri) {
        cutImage(uri);
    }

    public String getCroppedPath(Intent data) {
        return getPath(data);
    }

    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any mime type is allowed, limited to openable content so that the returned Uri can be
        // read as a stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // When a fragment was given, it receives the result in its own onActivityResult. Otherwise
        // the context must be an Activity, or the cast throws ClassCastException.
        if (fragment != null) {
            fragment.startActivityForResult(intent, ACTIVITY_RESULT_FILE);
        } else {
            ((Activity) context).startActivityForResult(intent, ACTIVITY_RESULT_FILE);
        }
    }
}

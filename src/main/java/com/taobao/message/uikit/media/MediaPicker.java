package com.taobao.message.uikit.media;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the album picker with the options of a RequestBuilder's Intent; the picked media come
 * back to the activity's onActivityResult under the request code.
 */
public interface MediaPicker {

    void startMediaPickActivity(Activity activity, int requestCode, Intent intent);
}

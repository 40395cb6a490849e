package com.taobao.message.uikit.media;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.taobao.message.uikit.atyresult.ActivityResultResponseData;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.media.query.bean.MediaResult;

import android.content.Intent;

/**
 * A picker that hands the result to a callback instead of onActivityResult.
 */
public interface MediaPickerV2 extends MediaPicker {

    /** Opens the album picker; the callback gets the activity's result. */
    void startMediaPickActivityV2(FragmentActivity fragmentActivity, int requestCode, Intent intent,
                                  DataCallback<ActivityResultResponseData> dataCallback);

    /** Opens the picker page the uri names; the callback gets the picked media. */
    void startMediaPickActivityV3(FragmentActivity fragmentActivity, int requestCode, Uri uri,
                                  DataCallback<MediaResult> dataCallback);
}

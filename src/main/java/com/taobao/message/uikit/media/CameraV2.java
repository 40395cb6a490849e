package com.taobao.message.uikit.media;

/** A Camera that takes the photo through the activity-result helper (doTakePhotoV2). */
public interface CameraV2 extends Camera {

    boolean doTakePhotoV2();
}

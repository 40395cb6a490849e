/*
 * Routes media requests to screens. Local media opens SwipePopActivity for a result, using the
 * caller's own intent. Video playback opens MpVideoDetailActivity with the preview image and video
 * URL as extras. Interactive requests start nothing.
 */
package com.taobao.message.uibiz.mediaviewer;

import android.app.Activity;
import android.content.Intent;

import com.taobao.message.uibiz.mediaviewer.imagedetail.MpVideoDetailActivity;
import com.taobao.message.uibiz.mediaviewer.imagedetail.SwipePopActivity;
import com.taobao.message.uikit.media.IMediaViewerService;

public class MediaViewerServiceImp implements IMediaViewerService {
    @Override
    public void startMediaViewerActivityForLocal(Activity activity, int requestCode, Intent intent) {
        // Replaces any component already on the intent but keeps its extras, so the result comes
        // back to the caller under requestCode.
        intent.setClass(activity, SwipePopActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startVideoPlayActivity(Activity activity, String previewImageUrl, String videoUrl) {
        Intent intent = new Intent(activity, MpVideoDetailActivity.class);
        intent.putExtra("EXTRA_VIDEO_PREVIEW_IMAGE", previewImageUrl);
        intent.putExtra("EXTRA_VIDEO_URL", videoUrl);
        activity.startActivity(intent);
    }

    @Override
    public void startInteractiveActivity(Activity activity, int requestCode, Intent extras) {

    }
}

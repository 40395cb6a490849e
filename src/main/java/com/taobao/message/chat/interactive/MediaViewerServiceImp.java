/*
 * Opens media screens for callers. Three methods retarget the caller's own intent to a viewer
 * activity and start it for a result with the given request code. Video playback instead builds a
 * new intent with the preview image and video URLs and expects no result.
 */
package com.taobao.message.chat.interactive;

import android.app.Activity;
import android.content.Intent;

import com.taobao.message.uibiz.mediaviewer.imagedetail.MpVideoDetailActivity;
import com.taobao.message.uibiz.mediaviewer.imagedetail.SwipePopActivity;
import com.taobao.message.uikit.media.IMediaViewerService;

public class MediaViewerServiceImp implements IMediaViewerService {
    @Override
    public void startMediaViewerActivityForLocal(Activity activity, int requestCode, Intent intent) {
        // The caller's intent keeps its extras and only its target class is replaced, so the
        // viewer reads whatever the caller put in.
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
    public void startInteractiveActivity(Activity activity, int requestCode, Intent intent) {
        intent.setClass(activity, InteractiveDetailActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startMediaViewerActivityForRemote(Activity activity, int requestCode, Intent intent) {
        // Remote media open ImageViewerActivity, whose fragment reads these extras as its
        // arguments.
        intent.setClass(activity, ImageViewerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}

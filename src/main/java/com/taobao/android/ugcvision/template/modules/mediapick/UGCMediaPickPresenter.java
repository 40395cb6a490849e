/*
 * Drives the picker's data loading: init builds an all-buckets data source whose first entry, when
 * it is a MediaBucket, is opened via changeFolder. changeFolder gives the UI separate video and
 * image sources for the bucket and hides loading once images report. The multi-pick UI also has
 * leftover temporary recording files cleared at startup.
 */
package com.taobao.android.ugcvision.template.modules.mediapick;

import android.app.Activity;

import com.taobao.android.mediapick.datasource.SimpleMediaDataSource;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.ugcvision.template.modules.mediapick.constant.UGCMediaPickConstant;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.AllBucketDataSource;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.UGCMediaPickUI;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.UGCMutiMediaPickUI;
import com.taobao.android.ugcvision.template.util.FileUtil;

import java.io.File;
import java.util.List;

public class UGCMediaPickPresenter {

    private Activity mActivity;
    private UGCMediaPickUI mUI;

    public UGCMediaPickPresenter(Activity activity, UGCMediaPickUI ui) {
        mActivity = activity;
        mUI = ui;
    }

    public void init() {
        AllBucketDataSource allBucketDataSource = new AllBucketDataSource();
        // Fires when bucket data arrives, so the first bucket opens automatically without user
        // action.
        allBucketDataSource.addObsever(() -> {
            List<? extends Media> mediaList = allBucketDataSource.getData();
            // An empty list or a non-bucket first entry leaves the UI in its loading state.
            if(mediaList == null || mediaList.size() <= 0 || !(mediaList.get(0) instanceof MediaBucket)) {
                return;
            }
            MediaBucket allBucket = (MediaBucket) mediaList.get(0);
            changeFolder(allBucket);
        });
        // Loading is shown before the source is attached so the indicator covers the first data
        // load.
        mUI.showLoading();
        mUI.setFolderDataSource(allBucketDataSource);

        // Only the multi-pick UI has its temporary clip folders cleared.
        if (mUI instanceof UGCMutiMediaPickUI) {
            clearTempFile();
        }
    }

    public void changeFolder(MediaBucket bucket) {
        mUI.showLoading();
        // 2: 视频, 1: 图片
        SimpleMediaDataSource videoDataSource = new SimpleMediaDataSource(bucket, 2);
        SimpleMediaDataSource imageDataSource = new SimpleMediaDataSource(bucket, 1);
        // Only the image source hides loading; the video source is not waited on.
        imageDataSource.addObsever(() -> mUI.hideLoading());
        mUI.setFolderName(bucket.displayName);
        mUI.setVideoDataSource(videoDataSource);
        mUI.setImageDataSource(imageDataSource);
    }

    private void clearTempFile() {
        // 清除录制的临时文件
        FileUtil.deleteRecursive(new File(UGCMediaPickConstant.EXPORT_PATH_CLIP));
        FileUtil.deleteRecursive(new File("/ugcpic"));
        FileUtil.deleteRecursive(new File("ugcvideocover"));
    }

}

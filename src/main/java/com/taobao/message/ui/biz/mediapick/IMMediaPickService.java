/*
 * Launches the in-app multi-pick gallery, or a picker addressed by a Uri, and turns its result
 * into media items for callers. The three Intent-based entry points first ask for storage or
 * media-read permissions through requestPerm, handing their launch step to that request as the
 * granted task; a denial is logged and reported instead. The V3 entry skips the permission step
 * and decodes the returned Intent itself, either as a JSON list of media beans or as a single
 * video or image path, into a MediaResult. One eagerly created instance is shared through
 * getInstance.
 */
package com.taobao.message.ui.biz.mediapick;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.ui.biz.mediapick.view.MultiPickGalleryActivity;
import com.taobao.message.uikit.atyresult.ActivityResultHelper;
import com.taobao.message.uikit.atyresult.ActivityResultResponseData;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.media.MediaPickerV2;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.MediaResult;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.message.uikit.permission.PermissionHelper;
import com.taobao.runtimepermission.PermissionRequest;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class IMMediaPickService implements MediaPickerV2 {

    private static final String ERROR_CODE_NO_PERMISSION = "-700000";
    private final static String MODULE_GALLERY = "im_sdk_gallery";
    private final static String POINT_NO_PERMISSION = "no_permission";

    private static final String TAG = "IMMediaPickService";

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final IMMediaPickService instance = new IMMediaPickService();

    private IMMediaPickService() {
    }

    public static final IMMediaPickService getInstance() {
        return instance;
    }

    /**
     * The gallery class is set on the caller's Intent only after permission is granted, replacing
     * any component it already named; the result returns to the activity's onActivityResult under
     * requestCode.
     */
    @Override
    public void startMediaPickActivity(final Activity activity, final int requestCode, final Intent intent) {
        requestPerm(activity, new Runnable() {
            @Override
            public void run() {
                intent.setClass(activity, MultiPickGalleryActivity.class);
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Same flow, but the result goes to the fragment; the fragment must be attached both now and
     * when the granted task runs, since getActivity() is read at both points.
     */
    public void startMediaPickActivity(final Fragment fragment, final int requestCode, final Intent intent) {
        requestPerm(fragment.getActivity(), new Runnable() {
            @Override
            public void run() {
                intent.setClass(fragment.getActivity(), MultiPickGalleryActivity.class);
                fragment.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Unlike the other launchers, the component is set before the permission request, and the
     * result is routed through ActivityResultHelper to the callback; onData then onComplete
     * receive the raw response whatever its result code.
     */
    @Override
    public void startMediaPickActivityV2(final FragmentActivity fragmentActivity, final int requestCode, final Intent intent, final DataCallback<ActivityResultResponseData> dataCallback) {
        intent.setClass(fragmentActivity, MultiPickGalleryActivity.class);
        requestPerm(fragmentActivity, new Runnable() {
            @Override
            public void run() {
                ActivityResultHelper.of(fragmentActivity).startActivityForResult(intent, requestCode, new Function1<ActivityResultResponseData, Unit>() {
                    @Override
                    public Unit invoke(ActivityResultResponseData resultResponseData) {
                        dataCallback.onData(resultResponseData);
                        dataCallback.onComplete();
                        return null;
                    }
                });
            }
        });
    }


    /**
     * No permission request here: the Uri is launched directly and the response Intent is decoded
     * in one of three ways below.
     */
    @Override
    public void startMediaPickActivityV3(FragmentActivity fragmentActivity, int requestCode, Uri uri, final DataCallback<MediaResult> dataCallback) {
        ActivityResultHelper.of(fragmentActivity).startActivityForResult(uri, requestCode, new Function1<ActivityResultResponseData, Unit>() {
            @Override
            public Unit invoke(ActivityResultResponseData result) {
                Intent responseIntent = result.getData();
                // Multi-select result: MEDIA_LIST holds a JSON array of MediaBean, and IS_ORIGIN
                // defaults to false when absent.
                if (responseIntent != null && responseIntent.hasExtra("MEDIA_LIST")) {
                    MediaResult mResult = new MediaResult();
                    List<ImageItem> itemList = new ArrayList<>();
                    String lists = responseIntent.getStringExtra("MEDIA_LIST");
                    boolean isOrigin = responseIntent.getBooleanExtra("IS_ORIGIN", false);
                    List<MediaBean> mediaBeans = JSON.parseArray(lists, MediaBean.class);
                    // A null or empty parsed list still ends in onData with an empty itemList.
                    if (!CollectionUtil.isEmpty(mediaBeans)){
                        for (MediaBean bean : mediaBeans) {

                            if (!bean.isVideo()) {
                                ImageItem imageItem = new ImageItem();
                                imageItem.setImagePath(bean.getPath());
                                imageItem.setSize(bean.getSize());
                                imageItem.setImageId(bean.getId());
                                // The added date comes from TimeStamp.getCurrentTimeStamp() at
                                // conversion time, not from the bean.
                                imageItem.setDateAdded(TimeStamp.getCurrentTimeStamp());
                                // The same "extra" Bundle is converted anew for each item, so
                                // items never share one map instance.
                                imageItem.setExt(bundle2Map(responseIntent.getBundleExtra("extra")));
                                itemList.add(imageItem);
                            } else {
                                VideoItem videoItem = new VideoItem();
                                videoItem.setVideoPath(bean.getPath());
                                // Integer division by 1000: a bean duration of 12500 becomes 12,
                                // and anything under 1000 becomes 0.
                                videoItem.setDuration(Long.valueOf(bean.getDuration()).intValue() / 1000);
                                videoItem.setImagePath(bean.getCoverPath());
                                videoItem.setSize(bean.getSize());
                                videoItem.setImageId(bean.getId());
                                videoItem.setDateAdded(TimeStamp.getCurrentTimeStamp());
                                videoItem.setExt(bundle2Map(responseIntent.getBundleExtra("extra")));
                                itemList.add(videoItem);
                            }
                        }
                    }
                    mResult.itemList = itemList;
                    mResult.isOriginal = isOrigin;
                    dataCallback.onData(mResult);
                    dataCallback.onComplete();
                } else if (responseIntent != null && (responseIntent.hasExtra("videoURL") || responseIntent.hasExtra("IMAGE_PATH"))) {
                    MediaResult mResult = new MediaResult();
                    List<ImageItem> itemList = new ArrayList<>();
                    // If videoURL is present without coverImage and there is no IMAGE_PATH,
                    // neither branch runs and an empty itemList is still delivered.
                    if (responseIntent.hasExtra("videoURL") && responseIntent.hasExtra("coverImage")) {
                        //视频
                        String videoPath = responseIntent.getStringExtra("videoURL");
                        VideoItem videoItem = new VideoItem();
                        videoItem.setVideoPath(videoPath);
                        videoItem.setExt(bundle2Map(responseIntent.getBundleExtra("extra")));
                        videoItem.setImagePath(responseIntent.getStringExtra("coverImage"));
                        // Duration is taken as given, without the division by 1000 used in the
                        // list branch, and is 0 when the extra is missing.
                        videoItem.setDuration(responseIntent.getIntExtra("duration", 0));
                        videoItem.setDateAdded(TimeStamp.getCurrentTimeStamp());
                        itemList.add(videoItem);
                    } else if (responseIntent.hasExtra("IMAGE_PATH")) {
                        //图片
                        String imagePath = responseIntent.getStringExtra("IMAGE_PATH");
                        ImageItem imageItem = new ImageItem();
                        imageItem.setImagePath(imagePath);
                        imageItem.setExt(bundle2Map(responseIntent.getBundleExtra("extra")));
                        imageItem.setDateAdded(TimeStamp.getCurrentTimeStamp());
                        itemList.add(imageItem);
                    }

                    mResult.itemList = itemList;
                    // Single-item results are always marked original, regardless of any IS_ORIGIN
                    // extra.
                    mResult.isOriginal = true;
                    dataCallback.onData(mResult);
                    dataCallback.onComplete();
                } else {
                    // Any other response, including a null Intent, ends in onError and onComplete
                    // is not called.
                    dataCallback.onError("lack of intent or media_list", null, null);
                }
                return null;
            }
        });
    }

    /**
     * Copies the Bundle's top-level entries into a new HashMap without copying the values
     * themselves; a null Bundle gives null, an empty one an empty map.
     */
    public static Map<String, Object> bundle2Map(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        Map<String, Object> map = new HashMap<String, Object>();

        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }

        return map;
    }

    /**
     * Builds the permission list for this device, shows a rationale and passes runnable as the
     * task to run on grant; on denial it logs, lets PermissionHelper handle the denied set and
     * reports ERROR_CODE_NO_PERMISSION.
     */
    private void requestPerm(final Activity activity, @NonNull Runnable runnable) {
        final String[] permissions = getReadWritePermissionList(activity);
        PermissionRequest.create(activity, permissions)
                .setBizName("message_mediapick")
                .setShowRational(true)
                .setRationalStr(PermissionHelper.getRelationStr(activity, permissions, "当您选择相册时可能需要系统授权相册使用权限"))
                .setTaskOnPermissionGranted(runnable)
                .setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        // PermissionDenied
                        MessageLog.e(TAG, "PermissionDenied");
                        PermissionHelper.onPermissionDenied(activity, permissions);
                        Env.slsReport("im_sdk_gallery", "no_permission", ERROR_CODE_NO_PERMISSION, "gallery open error :PermissionDenied");
                    }
                })
                .execute();
    }

    /**
     * 读写sdcard 权限
     */
    private String[] getReadWritePermissionList(@NonNull Context context) {
        // The granular media permissions are used only when the app targets API 33 (TIRAMISU) or
        // higher and the device also runs it; targetSdk 33 on an API 32 device still gets the
        // legacy storage pair.
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
            };
        } else {
            return new String[]{
                    // 读取文件
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
    }
}

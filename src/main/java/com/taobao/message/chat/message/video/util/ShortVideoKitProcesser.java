/*
 * Starts the short video recorder through a router URL and turns the recorder's result Intent into
 * a VideoItem for a DataCallback. Both launch methods get a scene from an IVideoService found in
 * DelayInitContainer, with "tb_message_cc" as the default. getVideoRouterUrl puts that scene into
 * the URL, and the static FORBID_MUSIC_SWITCH also shapes the query. showRecordShortVideoV2 passes
 * the raw result to its callback. dealWithShortVideoRecordResult checks each extra in turn and
 * stops with a toast at the first value that is missing.
 */
package com.taobao.message.chat.message.video.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.chat.message.video.protocal.IVideoProtocal;
import com.taobao.message.chat.message.video.protocal.IVideoService;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.uikit.atyresult.ActivityResultHelper;
import com.taobao.message.uikit.atyresult.ActivityResultResponseData;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ShortVideoKitProcesser {

    private static final String TAG = "ShortVideoKitProcesser";
    //router activity request code
    public static final int SHORT_VIDEO_CAPATURED_WITH_DATA = 18;

    /**
     * 强行关闭短视频音乐开关。
     * true - 关闭
     * false - 开启
     */
    public static boolean FORBID_MUSIC_SWITCH = false;
    public static String TYPE_IM_BC = "im_bc";

    /**
     * 短视频录制界面
     */
    public static void showRecordShortVideoV2(FragmentActivity fragmentActivity,
                                              String identifier, String origin, final DataCallback<ActivityResultResponseData> callback) {
        // The service is looked up per identifier and origin and may be absent. In that case the
        // default scene stays.
        IVideoService videoService = DelayInitContainer.getInstance().get(IVideoService.class, identifier, origin);
        String sence = "tb_message_cc";
        // getScene is called a second time to read the value. A null scene also keeps the default.
        if (null != videoService && null != videoService.getScene(identifier, origin)) {
            sence = videoService.getScene(identifier, origin);
        }
        // The router URL is handed to Nav, and the Intent that comes back is the one started
        // below.
        Intent mIntent = Nav.a(fragmentActivity).c(getVideoRouterUrl(sence));
        // ActivityResultHelper routes the reply for code 18 to this function, which passes the
        // data to the callback unchanged. Returning null satisfies the Unit return type when
        // called from Java.
        ActivityResultHelper.of(fragmentActivity).startActivityForResult(mIntent, SHORT_VIDEO_CAPATURED_WITH_DATA, new Function1<ActivityResultResponseData, Unit>() {
            @Override
            public Unit invoke(ActivityResultResponseData activityResultResponseData) {
                callback.onData(activityResultResponseData);
                return null;
            }
        });
    }

    /**
     * No callback is registered here. The request code and URL only go through Nav's call chain,
     * so the result has to be picked up by whatever handles activity results for this context.
     */
    public static void showRecordShortVideo(Context context, String identifier, String origin) {
        IVideoService videoService = DelayInitContainer.getInstance().get(IVideoService.class, identifier, origin);
        String sence = "tb_message_cc";
        if (null != videoService && null != videoService.getScene(identifier, origin)) {
            sence = videoService.getScene(identifier, origin);
        }
        Nav.a(context).b(SHORT_VIDEO_CAPATURED_WITH_DATA).b(getVideoRouterUrl(sence));
    }

    /**
     * 处理短视频录制界面的返回结果
     */
    public static void dealWithShortVideoRecordResult(Intent data, Context mContext, DataCallback callback) {

        // These stay at their defaults unless every check below passes. The callback sees them
        // only on full success.
        String localPath = null;
        String coverPath = null;
        int duration = 0;
        int size = 0;

        // A null Intent does nothing at all: no toast and no callback.
        if (null != data) {

            String path = data.getStringExtra(IVideoProtocal.EXTRA_VIDEO_PATH);
            // The first key is tried first, then the second. For example, an Intent that only has
            // "videoURL" still yields a path.
            if (TextUtils.isEmpty(path)) {
                path = data.getStringExtra(IVideoProtocal.EXTRA_TB_VIDEO_PATH);
            }

            // The path must name an existing regular file. A directory or a missing file shows the
            // read-error toast and returns without telling the callback.
            if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                localPath = path;
            } else {
                TBToast.makeText(mContext, mContext.getString(R.string.aliwx_file_read_err)).show();
                return;
            }

            String pic = data.getStringExtra(IVideoProtocal.EXTRA_FRAME_PIC_PATH);
            if (TextUtils.isEmpty(pic)) {
                pic = data.getStringExtra(IVideoProtocal.EXTRA_TB_FRAME_PIC_PATH);
            }

            if (!TextUtils.isEmpty(pic) && new File(pic).isFile()) {
                coverPath = pic;
            } else {
                TBToast.makeText(mContext, mContext.getString(R.string.aliwx_file_read_err)).show();
                return;
            }

            // A duration of 0 counts as missing. For example, no "videoDuration" but "duration"=12
            // gives 12.
            int len = data.getIntExtra(IVideoProtocal.EXTRA_VIDEO_DURATION, 0);
            if (len == 0) {
                len = data.getIntExtra(IVideoProtocal.EXTRA_TB_VIDEO_DURATION, 0);
            }

            if (len != 0) {
                duration = len;
            } else {
                TBToast.makeText(mContext, mContext.getString(R.string.aliwx_file_read_err)).show();
                return;
            }

            // There is no second extra key for size. The fallback is the video file's own length,
            // so a 3,000,000-byte file gives a size of 3000000.
            int fz = data.getIntExtra(IVideoProtocal.EXTRA_VIDEO_SIZE, 0);
            if (fz == 0) {
                // fall back to the size of the video file itself
                File videoFile = new File(localPath);
                if (videoFile.exists() && videoFile.isFile()) {
                    fz = (int) videoFile.length();
                }
            }
            if (fz != 0) {
                size = fz;
            } else {
                TBToast.makeText(mContext, mContext.getString(R.string.aliwx_file_read_err)).show();
                return;
            }

            // If width is zero under both keys, the whole result is rejected, and the same goes
            // for height below.
            int widthi = data.getIntExtra(IVideoProtocal.EXTRA_FRAME_PIC_WIDTH, 0);
            if (widthi == 0) {
                widthi = data.getIntExtra(IVideoProtocal.EXTRA_TB_FRAME_PIC_WIDTH, 0);
            }

            if (widthi == 0) {
                TBToast.makeText(mContext, mContext.getString(R.string.aliwx_file_read_err)).show();
                return;
            }

            int heighti = data.getIntExtra(IVideoProtocal.EXTRA_FRAME_PIC_HEIGHT, 0);
            if (heighti == 0) {
                heighti = data.getIntExtra(IVideoProtocal.EXTRA_TB_FRAME_PIC_HEIGHT, 0);
            }

            if (heighti == 0) {
                TBToast.makeText(mContext, mContext.getString(R.string.aliwx_file_read_err)).show();
                return;
            }

            VideoItem item = new VideoItem();
            item.setVideoPath(localPath);
            item.setImagePath(coverPath);
            item.setDuration(duration);
            item.setSize(size);
            // onData is followed by onComplete, and both run only after every field has passed.
            callback.onData(item);
            callback.onComplete();

        }
    }

    /**
     * Builds the recorder URL from fixed capture parameters plus the scene, which is appended as
     * given. For example, scene "tb_message_cc" produces "&biz_scene=tb_message_cc" before
     * "&biz_line=message".
     */
    private static String getVideoRouterUrl(String scene) {

        StringBuilder url = new StringBuilder();

        url.append("http://h5.m.taobao.com/taopai/capture.html?preset_record_aspect=0&shot_ratio=111").
            append("&bizcode=amp").

            append("&biztype=amp").

            append("&biz_scene=").append(scene).

            append("&editor_finish_title=%e5%8f%91%e9%80%81").
            append("&return_page=edit").
            append("&back_camera=1").
            append("&max_duration=15").
            append("&record_decals_off=0").
            append("&special_effect_off=1").
            append("&record_music_entry_off=1").
            append("&show_video_pick=1").

            append("&biz_line=message");

        // The flag is read on every call, so changing it affects only launches made after the
        // change.
        if (FORBID_MUSIC_SWITCH) {
            url.append("&forbid_music_entry=1");
        }

        return url.toString();
    }

}

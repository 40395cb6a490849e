/*
 * Routes navigation requests from the recorder. excute reads the "class" entry of a map argument
 * and opens the local upload picker, the recording preview or a template segment preview. Each
 * path works from state inherited from AbstractRecordPlugin (mParams, mRecorderModel, mSession,
 * mContext) and goes through TPControllerInstance.nextTo with a Bundle. Both preview paths write
 * clips into the session project first, so the next page sees them.
 */
package com.taobao.taopai.container.plugin.imp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.container.plugin.IPlugin;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.taopai.social.bean.TemplateSegment;

import java.util.Map;

/**
 * 负责跳转回调
 */
public class CallActivityPlugin extends AbstractRecordPlugin {

    @Override
    public void excute(Object obj, IPlugin.PluginCallback callback) {
        Map<String, Object> m = (Map<String, Object>) obj;

        // equals is called on the map value, so a "class" entry must be present; a value matching
        // none of the three names does nothing.
        if (m.get("class").equals("activity_upload")) {
            startLocalUploadActivity();
        } else if (m.get("class").equals("activity_preview")) {
            startPreviewActivity();
        } else if (m.get("class").equals("activity_template_preview")) {
            // A missing "needDelete" becomes false and a missing "isRecordSegment" becomes true.
            // "position" and "musicseekto" are unboxed into int and long, so they must be present.
            openSegmentPreviewActivity((TemplateSegment) m.get("Segment"), (Integer) m.get("position"), (Long) m.get("musicseekto"),
                    (Boolean) (m.get("needDelete") == null ? false : m.get("needDelete")),
                    (Boolean) (m.get("isRecordSegment") == null ? true : m.get("isRecordSegment")));
        }
    }

    @SuppressLint("PrivateResource")
    private void startLocalUploadActivity() {

        SocialRecordTracker.exportLocalVideo(mParams);

        // Picture mode opens the image gallery. Otherwise the video picker opens, flagged as
        // coming from the record page. Both slide in from the bottom.
        if (mRecorderModel.isPicMode()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("pissaro_taopai_param", mParams);
            TPControllerInstance.getInstance((Activity) mContext.get())
                .nextTo(PageUrlConstants.IMAGE_GALLERY_PAGE_URL, bundle, "imagePicker");
            ((Activity) mContext.get()).overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_record_page", true);
            bundle.putSerializable("taopai_enter_param", mParams);
            TPControllerInstance.getInstance((Activity) mContext.get())
                .nextTo(PageUrlConstants.PICK_VIDEO_PAGE_URL, bundle, "videoPicker");
            ((Activity) mContext.get()).overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        }

    }


    private void startPreviewActivity() {

        Project project = mSession.getProject();
        // Recorder state and its clip list are committed to the project before fillSessionData, so
        // the preview page receives the current clips.
        mRecorderModel.commitToProject(project);
        ProjectCompat.setClipList(project, mRecorderModel.getClipList());

        Bundle bundle = new Bundle();
        mSession.fillSessionData(bundle);

        // 视频预览页不显示删除按钮
        bundle.putBoolean("HIDE_DELETE_BUTTON", true);

        bundle.putSerializable("taopai_enter_param", mParams);
        TPControllerInstance.getInstance((Activity) mContext.get())
            .nextTo(PageUrlConstants.LIVE_PREVIEW_PAGE_URL,
                bundle, 257,"videoPreview");

    }


    private void openSegmentPreviewActivity(TemplateSegment segment, int position, long musicSeekTo,
        boolean needDelete, boolean isRecordSegment) {
        Project project = mSession.getProject();

        // A recorded segment marks audio as not needed, and any other segment marks it as needed.
        // The project's clips are then replaced with the segment's clips.
        ProjectCompat.setNeedAudio(project, !isRecordSegment);
        ProjectCompat.setClipList(project, segment.segments);

        Bundle bundle = new Bundle();
        // The music offset, merged video path and segment position travel to the preview page
        // along with the business type and the delete flag.
        bundle.putLong("MUSIC_SEEK_TO", musicSeekTo);
        bundle.putString("VIDEO_PATH", segment.videoMergePath);
        bundle.putInt("VIDEO_POSITION", position);
        bundle.putString("BIZ_TYPE", mParams.bizType);
        bundle.putBoolean("NEED_DELETE", needDelete);
        mSession.fillSessionData(bundle);

        TPControllerInstance.getInstance((Activity) mContext.get())
            .nextTo(PageUrlConstants.SOCIAL_VIDEO_LIVE_PREVIEW_PAGE_URL,
                bundle, 259);
    }


    @Override
    public String getName() {
        return "plugin_callactivity";
    }
}

/*
 * Opens other screens from the recording page in response to a command map whose "class" entry
 * picks the target: a media picker, the recorded-clip preview, or a template segment preview. Each
 * path builds a Bundle from the attached parameters and session, then navigates through the router
 * obtained for the attached activity. The two preview paths open for a result with fixed request
 * codes, and the callback is never invoked.
 */
package com.taobao.taopai.container.plugin2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.social.RecordingTracker;
import com.taobao.taopai.social.clips.ClipGroup;

import java.util.Map;

public class CallActivityPlugin extends BasePlugin {
    @Override
    public void handle(Object data, Callback callback) {
        // The map must contain "class", because a missing entry throws on equals, while an
        // unrecognised value does nothing.
        Map<String, Object> paramMap = (Map<String, Object>) data;
        if (paramMap.get("class").equals("activity_upload")){
            openPicker();
        }else if(paramMap.get("class").equals("activity_preview")){
            openPreview();
        }else if(paramMap.get("class").equals("activity_template_preview")){
            // position and musicseekto are unboxed, so they must be an Integer and a Long; when
            // absent, needDelete defaults to false and isRecordSegment to true.
            openTemplatePreview((ClipGroup) paramMap.get("Segment"),(int)paramMap.get("position"),(long)paramMap.get("musicseekto")
                    ,paramMap.get("needDelete")==null?false:(boolean)paramMap.get("needDelete")
                    ,paramMap.get("isRecordSegment")==null?true:(boolean)paramMap.get("isRecordSegment"));
        }
    }

    @SuppressLint("PrivateResource")
    private void openPicker() {
        RecordingTracker.trackImportClick(params);
        if (recorderModel.isPictureMode()) {
            Bundle b = new Bundle();
            b.putSerializable("pissaro_taopai_param", params);
            RouterHolder.getRouter(((Activity)(activityRef.get()))).openWithTag(RouteConstants.imageGalleryUrl, b, "imagePicker");
              ((Activity)(activityRef.get())).overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_record_page", true);
            bundle.putSerializable("taopai_enter_param", params);
            RouterHolder.getRouter(((Activity)(activityRef.get()))).openWithTag(RouteConstants.pickVideoUrl,
                    bundle, "videoPicker"
            );
              ((Activity)(activityRef.get())).overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        }
    }

    private void openPreview() {
        Project project = session.getProject();

        // Defaults and the recorded clips must be applied before saveToBundle so the preview page
        // receives the finished project.
        recorderModel.applyProjectDefaults(project);

        /*
         * Put the recorded clips into the project
         */
        ProjectCompat.setClipList(project, recorderModel.getClips());

        Bundle bundle = new Bundle();

        // pass project information to preview page
        session.saveToBundle(bundle);

        // The preview opens with its delete button hidden and with the entry params, for a result
        // on request code 0x101 (257).
        bundle.putBoolean("HIDE_DELETE_BUTTON", true);
        bundle.putSerializable("taopai_enter_param", params);
        RouterHolder.getRouter(((Activity)(activityRef.get()))).openForResultWithTag(RouteConstants.livePreviewUrl,
                bundle, 0x00000101, "videoPreview"
        );
    }



    private void openTemplatePreview(ClipGroup clipGroup, int position, long musicSeekTo, boolean needDelete, boolean isRecordSegment) {
        Project project = session.getProject();

        // Original audio stays audible only for segments that were not recorded here, and the
        // group's clips replace the project's video clips before the session is written into the
        // bundle.
        ProjectEditUtils.setVideoAudible(project, !isRecordSegment);
        ProjectEditUtils.setVideoClips(project, clipGroup.clips);

        Bundle bundle = new Bundle();
        bundle.putLong("MUSIC_SEEK_TO", musicSeekTo);
        bundle.putString("VIDEO_PATH", clipGroup.label);
        bundle.putInt("VIDEO_POSITION", position);
        bundle.putString("BIZ_TYPE", params.bizType);
        bundle.putBoolean("NEED_DELETE", needDelete);
        session.saveToBundle(bundle);
        RouterHolder.getRouter(((Activity)(activityRef.get()))).openForResult(RouteConstants.templatePreviewUrl, bundle, 0x00000103);
    }
    public String getPluginName() {
        return PLUGIN_CALLACTIVITY;
    }
}

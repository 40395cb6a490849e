/*
 * Declares a recording callback that is tied to a live-recording fragment through attachFragment.
 * A nested Builder gathers the project, camera controller, record config, track endpoint, preview
 * session, ratio sizes and stage, and build then produces the callback. Each setter returns the
 * Builder, so the calls can be chained in any order before build.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragmentForLive;
import com.taobao.taopai.container.record.RecordComponent;
import com.taobao.taopai.stage.StageOutput2;
import com.taobao.tixel.api.camera.CameraController;
import com.taobao.tixel.api.capture.MediaTrackEndpoint;
import com.taobao.tixel.api.recorder.PreviewSession;

public interface RecordCallback {
    void attachFragment(SocialRecordVideoFragmentForLive fragment);

    interface Builder {
        Builder setProject(Project project);

        Builder setLiveFragment(SocialRecordVideoFragmentForLive recordVideoFragment);

        Builder setMediaSource(CameraController cameraController);

        Builder setRecordConfig(RecordComponent component);

        Builder setTrackEndpoint(MediaTrackEndpoint endpoint);

        Builder setPreviewSession(PreviewSession previewSession);

        Builder setRatios(int[] sizes);

        Builder setStage(StageOutput2 stageOutput2);

        RecordCallback build();
    }
}

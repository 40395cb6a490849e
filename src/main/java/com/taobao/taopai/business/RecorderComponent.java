package com.taobao.taopai.business;

import com.taobao.taopai.business.module.topic.TopicMediaAction;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.stage.StageOutput2;
import com.taobao.tixel.api.camera.CameraController;
import com.taobao.tixel.api.capture.MediaTrackEndpoint;
import com.taobao.tixel.api.recorder.PreviewSession;

import java.util.function.Function;

/**
 * The objects of the video record page (TPRecordVideoActivity): its model, clips, filters and
 * panels, built from the page's camera, recorder and project.
 */
public interface RecorderComponent {

    void inject(TPRecordVideoActivity activity);

    /** Makes the page's topic media action, reporting to the given callback. */
    Function<TopicMediaAction.TopicCallback, TopicMediaAction> getTopicMediaActionFactory();

    interface Builder {
        Builder setActivity(TPRecordVideoActivity activity);

        Builder setAudioCaptureDevice(MediaTrackEndpoint audioCaptureDevice);

        Builder setCameraClient(CameraController cameraClient);

        Builder setProject(Project project);

        Builder setViewfinderMarginTop(int[] margins);

        Builder setCompositor(StageOutput2 compositor);

        Builder setMediaRecorder(PreviewSession mediaRecorder);

        RecorderComponent get();
    }
}

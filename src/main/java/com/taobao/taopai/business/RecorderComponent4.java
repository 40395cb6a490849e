/*
 * Declares a Dagger component for SocialRecordVideoFragment. The Builder takes the fragment, a
 * record action callback, camera client, audio capture, project, viewfinder top margin array,
 * compositor and media recorder; get builds the component and inject fills the fragment. The audio
 * setter is named setAudioCaptureManager, where RecorderComponent5 uses setAudioCaptureDevice.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragment;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.IAudioCapture;
import com.taobao.tixel.api.media.CompositionRecorder;

public interface RecorderComponent4 {

  public interface Builder {

    Builder setActivity(SocialRecordVideoFragment activity);

    Builder setRecordActionCallback(RecordActionCallback callback);

    Builder setCameraClient(CameraClient client);

    Builder setAudioCaptureManager(IAudioCapture client);

    Builder setProject(Project taskModel);

    Builder setViewfinderMarginTop(int[] value);

    Builder setCompositor(Compositor client);

    Builder setMediaRecorder(CompositionRecorder client);

    RecorderComponent4 get();
  }

  void inject(SocialRecordVideoFragment client);

}

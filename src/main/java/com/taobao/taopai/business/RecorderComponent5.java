/*
 * Declares the Dagger component for the live recording fragment: a Builder taking eight inputs,
 * get to build the component, and inject to fill the fragment. In DaggerRecorderComponent5's
 * implementation the setters reject null and get fails unless every setter was called.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragmentForLive;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.IAudioCapture;
import com.taobao.tixel.api.media.CompositionRecorder;

public interface RecorderComponent5 {

  public interface Builder {

    Builder setActivity(SocialRecordVideoFragmentForLive activity);

    Builder setRecordActionCallback(RecordActionCallback callback);

    Builder setCameraClient(CameraClient client);

    Builder setAudioCaptureDevice(IAudioCapture client);

    Builder setProject(Project project);

    Builder setViewfinderMarginTop(int[] value);

    Builder setCompositor(Compositor client);

    Builder setMediaRecorder(CompositionRecorder client);

    RecorderComponent5 get();
  }

  void inject(SocialRecordVideoFragmentForLive client);

}

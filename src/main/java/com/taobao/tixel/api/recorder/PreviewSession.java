package com.taobao.tixel.api.recorder;

import android.support.annotation.Nullable;

import com.taobao.taopai.stage.StageEnvironment;
import com.taobao.tixel.api.capture.MediaTrackEndpoint;

/**
 * A session that previews a clip through the attached stage and renderer.
 */
public abstract class PreviewSession extends AbstractSession {
    /**
     * Attach the stage.
     */
    public abstract void setStage(StageEnvironment global);

    public abstract void setClip(@Nullable MediaTrackEndpoint mediaTrackEndpoint);

    public abstract void attachRenderer(RecorderStartConfig config) throws Exception;

    public abstract void startPreview();
}

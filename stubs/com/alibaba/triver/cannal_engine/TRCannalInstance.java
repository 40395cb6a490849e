// Stand-in for the triver canal engine instance (TRCannalInstance). There is no mini-app engine
// here: a render answers with a render error, and the lifecycle calls have nothing to drive.
package com.alibaba.triver.cannal_engine;

import android.support.v4.app.FragmentActivity;

import com.alibaba.triver.kit.api.model.ErrorInfo;

import java.util.Map;

public class TRCannalInstance {
    private final FragmentActivity activity;

    public TRCannalInstance(FragmentActivity activity) {
        this.activity = activity;
    }

    public void renderByUrl(String url, Map<String, Object> data, int height, int width, TRCanalWrapper.RenderListener listener) {
        if (listener != null) {
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.errorCode = "CANAL_ENGINE_UNAVAILABLE";
            errorInfo.errorMsg = "no canal engine to render " + url;
            listener.onRenderError(errorInfo, null);
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
    }
}

// Stand-in for the triver canal engine wrapper (TRCanalWrapper): only its render listener.
package com.alibaba.triver.cannal_engine;

import android.view.View;

import com.alibaba.triver.kit.api.model.ErrorInfo;

import java.util.Map;

public class TRCanalWrapper {

    public interface RenderListener {
        void onRenderSuccess(View view);

        void onRenderError(ErrorInfo errorInfo, Map<String, String> extra);
    }
}

// Stand-in for the mini program kernel's extension point com.alibaba.ariver.app.api.point.app.AppLoadPoint: asked to
// load an app with its start parameters; it answers through the callback.
package com.alibaba.ariver.app.api.point.app;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppLoadPoint extends Extension {
    void loadApp(String appId, Bundle startParams, Bundle extraData, LoadResultCallback callback);

    /** Where the load answers. */
    interface LoadResultCallback {
    }
}

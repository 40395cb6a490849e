// Stand-in for the mini program runtime's extension point com.alibaba.triver.point.OnPreloadPoint: told
// to preload an app (its render url, start token, app info and start params) before it is opened.
package com.alibaba.triver.point;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface OnPreloadPoint extends Extension {
    void appInfoPointPreload(String renderUrl, long startToken, AppModel appInfo, Bundle startParams);
}

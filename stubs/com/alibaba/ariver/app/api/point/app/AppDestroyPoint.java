// Stand-in for the mini program kernel's extension point com.alibaba.ariver.app.api.point.app.AppDestroyPoint: told when an app is destroyed.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppDestroyPoint extends Extension {
    void onAppDestroy(App app);
}

// Stand-in for the mini program kernel's extension point com.alibaba.ariver.app.api.point.app.AppStartPoint: told when an app starts.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppStartPoint extends Extension {
    void onAppStart(App app);
}

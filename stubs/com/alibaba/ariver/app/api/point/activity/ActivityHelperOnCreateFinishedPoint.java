// Stand-in for the mini program kernel's extension point com.alibaba.ariver.app.api.point.activity.ActivityHelperOnCreateFinishedPoint:
// told when the activity of an app has been set up.
package com.alibaba.ariver.app.api.point.activity;

import android.support.v4.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ActivityHelperOnCreateFinishedPoint extends Extension {
    void onActivityHelperOnCreateFinished(App app, FragmentActivity fragmentActivity, StartClientBundle startClientBundle);
}

// Stand-in for the mini program kernel's com.alibaba.ariver.app.api.activity.StartClientBundle: what an app's
// activity was started with.
package com.alibaba.ariver.app.api.activity;

import android.os.Bundle;

public class StartClientBundle {
    /** The app's start parameters. */
    public Bundle startParams;
    /** The id of the app started. */
    public String appId;
}

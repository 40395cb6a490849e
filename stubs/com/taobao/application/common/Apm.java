// Stand-in for the APM SDK's com.taobao.application.common.Apm (outside code): the type of a
// listener of the app's APM events (1 and 50: the app went to the background, 2: it came to the foreground),
// and of the activity lifecycle the APM hands on.
package com.taobao.application.common;

import android.app.Activity;
import android.os.Bundle;

public interface Apm {
    interface OnActivityLifecycleCallbacks {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityDestroyed(Activity activity);
    }

    interface OnApmEventListener {
        void onEvent(int type);
    }
}

// Stand-in for WebRTC's org.webrtc.Logging: writes to android.util.Log.
package org.webrtc;

import android.util.Log;

public class Logging {
    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}

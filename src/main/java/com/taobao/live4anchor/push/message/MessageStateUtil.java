/*
 * Maps the three state strings ONLINE, OFFLINE and SUSPEND to a Chinese display label and to a
 * drawable resource id, using the same constants in both switches.
 */
package com.taobao.live4anchor.push.message;

import com.taobao.live4anchor.R;
import android.text.TextUtils;

public class MessageStateUtil {

    public static final String STATE_ONLINE = "ONLINE";
    public static final String STATE_OFFLINE = "OFFLINE";
    public static final String STATE_SUSPEND = "SUSPEND";

    public static String getDisplayNameByState(String state) {
        // Null or empty returns "" before the switch, because switching on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(state)) {
            return "";
        }

        String displayStr = "";
        // Matching is exact and case-sensitive; any other value, e.g. "online", matches no case
        // and returns "".
        switch (state) {
            case STATE_ONLINE:
                displayStr = "在线";
                break;
            case STATE_OFFLINE:
                displayStr = "离线";
                break;
            case STATE_SUSPEND:
                displayStr = "挂起";
                break;
        }

        return displayStr;
    }

    public static int getDrawableByState(String state) {
        // 0 comes back both for empty input and for unknown states; Android never uses 0 as a
        // valid resource id, so callers can test for it.
        if (TextUtils.isEmpty(state)) {
            return 0;
        }
        int displayDrawable = 0;
        switch (state) {
            case STATE_ONLINE:
                displayDrawable = R.drawable.shape_message_state_online_7;
                break;
            case STATE_OFFLINE:
                displayDrawable = R.drawable.shape_message_state_offline_7;
                break;
            case STATE_SUSPEND:
                // SUSPEND is paired with the holdon drawable.
                displayDrawable = R.drawable.shape_message_state_holdon_7;
                break;
        }

        return displayDrawable;
    }
}

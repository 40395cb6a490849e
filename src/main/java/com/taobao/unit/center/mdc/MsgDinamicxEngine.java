package com.taobao.unit.center.mdc;

import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.az;

/**
 * Makes the DinamicX engines of the message cards. Each caller gets its own engine, so the event
 * handlers and listeners it registers apply to its own views only. The engines work under the unit
 * center's layout namespace, the one its synced DinamicX layouts are filed under.
 */
public class MsgDinamicxEngine {

    public static final String BIZ_TYPE = "tbmessage";

    public static az createNewEngine() {
        return new az(new DXEngineConfig(BIZ_TYPE));
    }
}

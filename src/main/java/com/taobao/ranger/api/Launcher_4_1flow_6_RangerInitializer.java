/*
 * Startup entry that ignores its application and config arguments and only starts the Ranger
 * service binding.
 */
package com.taobao.ranger.api;

import android.app.Application;

import java.io.Serializable;
import java.util.HashMap;

public class Launcher_4_1flow_6_RangerInitializer implements Serializable {
    public void init(Application context, HashMap<String, Object> config) {
        RangerInitializer.startService();
    }
}

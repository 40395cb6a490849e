/*
 * Entry point that takes an Application and a config map; it ignores the map and passes the
 * application to AliPrivacy.init.
 */
package com.alibaba.wireless.aliprivacyext;

import android.app.Application;

import java.io.Serializable;
import java.util.HashMap;

public class AliPrivacyInitializer implements Serializable {
    public void init(Application mApplication, HashMap<String, Object> config) {
        AliPrivacy.init(mApplication);
    }
}

/*
 * Carries the five strings of a custom message. They are set once in the constructor and read back
 * through getters, with no checks on their contents.
 */
package com.taobao.message.datasdk.facade.message.param;

import android.support.annotation.NonNull;

public class CustomMsgParam {
    private String summary;
    private String degrade;
    private String data;
    private String transparentFlag;
    private String extra;

    /**
     * The TransparentFlag annotation marks transparentFlag as one of the two constants declared
     * below. The annotation holds no logic and checks nothing when the constructor runs.
     */
    public CustomMsgParam(String summary, String degrade, String data, @NonNull @TransparentFlag String transparentFlag,String extra) {
        this.summary = summary;
        this.degrade = degrade;
        this.data = data;
        this.transparentFlag = transparentFlag;
        this.extra = extra;
    }


    public String getSummary() {
        return summary;
    }

    public String getDegrade() {
        return degrade;
    }

    public String getData() {
        return data;
    }

    public String getTransparentFlag() {
        return transparentFlag;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Serves only as a namespace for the two allowed flag values, the strings "0" and "1".
     */
    public @interface TransparentFlag {
        String NO_TRANSPARENT = "0";
        String TRANSPARENT = "1";
    }
}

// Stand-in for the image editor SDK's entry point com.taobao.android.pissarro.Pissarro: holds the
// SDK-wide settings its callers set. The editor SDK is not in this app; the setting is only kept.
package com.taobao.android.pissarro;

public class Pissarro {
    private static final Pissarro INSTANCE = new Pissarro();
    private boolean mixtureMode;

    public static Pissarro instance() {
        return INSTANCE;
    }

    /** Whether pictures and videos are picked together. */
    public void setMixtureMode(boolean mixtureMode) {
        this.mixtureMode = mixtureMode;
    }
}

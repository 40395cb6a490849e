package com.alibaba.triver.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;

/**
 * The spm (where the user came from) of a running mini program, which the e-commerce APIs add to
 * their tracking as spm_ori: the "spm" the app was started with, or null.
 */
public class SpmContext {

    private final App app;

    public SpmContext(App app) {
        this.app = app;
    }

    public String getSpm() {
        Bundle startParams = app != null ? app.getStartParams() : null;
        return startParams != null ? startParams.getString("spm") : null;
    }
}

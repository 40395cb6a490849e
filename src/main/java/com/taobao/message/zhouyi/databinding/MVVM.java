/*
 * Process-wide binding settings: a static Application and an image adapter kept on the single
 * instance, both null until set.
 */
package com.taobao.message.zhouyi.databinding;

import android.app.Application;

import com.taobao.message.zhouyi.databinding.image.DataBindingImageAdapter;

/** The binding library's settings: the application and the image loader that "src" bindings use. */
public class MVVM {
    private static final MVVM instance = new MVVM();
    /**
     * Static, so it can be set before any instance is used.
     */
    private static Application application;
    /**
     * Kept per instance, so it has to be set through instance(); a separately constructed MVVM
     * would not share it.
     */
    private DataBindingImageAdapter imageAdapter;

    public static MVVM instance() {
        return instance;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public DataBindingImageAdapter getImageAdapter() {
        return imageAdapter;
    }

    public void setImageAdapter(DataBindingImageAdapter imageAdapter) {
        this.imageAdapter = imageAdapter;
    }
}

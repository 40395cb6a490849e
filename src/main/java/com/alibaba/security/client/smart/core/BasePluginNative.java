package com.alibaba.security.client.smart.core;

import android.content.Context;

/**
 * Java side of one native algorithm plugin: I is its init model, P its predict model, R what a
 * prediction returns. The constructor loads the plugin's library by {@link #libName()}; when the
 * library is missing the native calls of the subclass fail with UnsatisfiedLinkError.
 */
public abstract class BasePluginNative<I, P, R> {

    protected final Context mContext;
    protected final String mCcrcCode;
    protected final String mPid;
    protected boolean mLibLoaded;

    public BasePluginNative(Context context, String ccrcCode, String pid) {
        this.mContext = context;
        this.mCcrcCode = ccrcCode;
        this.mPid = pid;
        try {
            System.loadLibrary(libName());
            mLibLoaded = true;
        } catch (Throwable t) {
            mLibLoaded = false;
        }
    }

    public abstract Object init(I initModel);

    public abstract R predict(P predictModel);

    public abstract void setParams(String params);

    public abstract boolean release();

    public abstract String libName();
}

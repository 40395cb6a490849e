/*
 * Loads native libraries, choosing once at construction between a SoLoader class, when it can be
 * found on the classpath, and the plain System loaders. Only the System fallback catches and logs
 * load failures instead of throwing.
 */
package com.alibaba.aliweex.adapter.adapter;

import com.taobao.soloader.SoLoader;
import com.taobao.weex.adapter.IWXSoLoaderAdapter;
import com.taobao.weex.utils.WXLogUtils;

public class WXSoLoaderAdapter implements IWXSoLoaderAdapter {

    /**
     * Set only by the constructor, then read by both load methods to pick the loading path.
     */
    private boolean hasSoLoader;

    public WXSoLoaderAdapter() {
        try{
            // Any Throwable here, such as NoClassDefFoundError when the library is absent, is
            // caught and leaves the flag false.
            Class.forName(com.taobao.soloader.SoLoader.class.getName());
            hasSoLoader = true;
        } catch(Throwable e){
            hasSoLoader = false;
        }
    }

    @Override
    public void doLoadLibrary(final String libName) {
        if (!hasSoLoader) {
            try {
                // Takes a bare library name, which the runtime maps to a platform file name, for
                // example "foo" to libfoo.so on Android.
                System.loadLibrary(libName);
            } catch (Throwable e) {
                WXLogUtils.e(WXLogUtils.getStackTrace(e));
            }
        } else {
            com.taobao.soloader.SoLoader.loadLibrary(libName,
                    new com.taobao.soloader.SoLoader.LoadSoCallBack() {
                    });
        }
    }

    @Override
    public void doLoad(final String path) {
        if (!hasSoLoader) {
            try {
                // Unlike doLoadLibrary, this takes a full file path rather than a bare library
                // name.
                System.load(path);
            } catch (Throwable e) {
                WXLogUtils.e(WXLogUtils.getStackTrace(e));
            }
        } else {
            com.taobao.soloader.SoLoader.load(path,
                    new com.taobao.soloader.SoLoader.LoadSoCallBack() {
                    });
        }
    }
}

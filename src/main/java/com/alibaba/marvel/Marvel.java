/*
 * Process-wide entry point for the native engine. initSDK() checks and loads the required native
 * libraries in a fixed order, records whether the app is debuggable, then starts the engine;
 * unInitSDK() shuts it down. Other static methods forward version queries, config and typed
 * parameters to native code, and create Project instances. Log messages from native code and from
 * Java callers pass through one shared IReporter slot.
 */
package com.alibaba.marvel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.Keep;
import android.util.Log;

import com.alibaba.marvel.java.EngineParam;
import com.alibaba.marvel.java.IReporter;
import com.alibaba.marvel.java.JString;
import com.alibaba.marvel.java.TLogCallback;
import com.taobao.android.librace.RaceLoader;
import com.taobao.android.remoteso.LibraryLoader;
import com.taobao.android.remoteso.api.result.CameraManualFocusCompat;

import java.io.File;

@Keep
public class Marvel {
    /**
     * Set only after cInitSDK returns 0, so a failed initSDK() can be retried.
     */
    private static boolean hasInit = false;
    private static boolean isDebug = false;
    private static IReporter sReporter;

    /* 单段quitRaw 中视频轨引用*/
    public static int RES_TYPE_MEDIA = 2;

    /*单段quitRaw 中图片帧引用*/
    public static int RES_TYPE_IMAGE = 1;

    /*单段quitRaw 中特效资源图片引用*/
    public static int RES_TYPE_TEX_EFFECT = 3;

    /*单段quitRaw 中seek状态，表示seek进行中*/
    public static int SEEK_GOING = 1;

    /*单段quitRaw 中seek状态，表示seek开始*/
    public static int SEEK_START = 2;

    /*单段quitRaw 中seek状态，表示seek结束*/
    public static int SEEK_END = 3;

    private static final String TAG = "Marvel";

    /**
     * Returns 0 on success and -1 on any failure; a failed load result or an UnsatisfiedLinkError
     * is logged rather than thrown.
     */
    private static int load(final Context context, final String soName) {
        try {
            CameraManualFocusCompat p = LibraryLoader.getInstance().load(soName);
            if (!p.isSuccess()) {
                Log.e(TAG, p.toString());
                return -1;
            }
            return 0;
        } catch (UnsatisfiedLinkError e) {

            e.printStackTrace();
            // Logs where the library would sit in the app's native library directory, plus whether
            // that file exists; for example, soName MarvelJni gives
            // <nativeLibraryDir>/libMarvelJni.so.
            final File soFile = new File(context.getApplicationInfo().nativeLibraryDir + "/lib" + soName + ".so");
            Log.e(TAG, " " + soFile.getAbsolutePath() + " exists=" + soFile.exists());
            return -1;
        }

    }


    /**
     * Returns 0 without repeating any step when already initialised; -2 if MnnLoader's libraries
     * failed; -1 if a later library check fails; otherwise cInitSDK's code.
     */
    public static synchronized int initSDK(final android.content.Context context) {

        if (!hasInit) {
            //MnnLoader 和 RaceLoader 统一入口
            if (!MnnLoader.initialize()) {
                return -2;
            }
            // A failure here is only logged, and initialisation continues.
            try {
                System.loadLibrary("taopai_data_core");
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "initSDK: ", e);
            }

            // Returns before MarvelJni is loaded, so the JNI library is loaded only once
            // RaceLoader reports that it is loaded.
            if (!RaceLoader.isLoaded()) {
                return -1;
            }

            if (load(context, "MarvelJni") != 0) {
                return -1;
            }

            // Any exception while reading the flags falls back to non-debug.
            try {
                isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception e) {
                Log.e(TAG, "initSDK: ", e);
                isDebug = false;
            }
            EngineParam param = new EngineParam(context, true);
            int ret = cInitSDK(param);
            if (ret == 0) {
                hasInit = true;
            }

            return ret;

        }
        return 0;
    }

    /**
     * Resets hasInit, so calling initSDK again afterwards reinitializes the engine.
     */
    public static synchronized void unInitSDK() {
        cUnInitSDK();
        hasInit = false;
    }


    private native static int cInitSDK(EngineParam param);

    private native static void cUnInitSDK();

    /**
     * Ignores the boolean from load(), so a failed load still returns a Project.
     */
    @Deprecated
    public static Project createProject(String path) {
        Project prj = new Project();
        prj.load(path, null);
        return prj;
    }


    /**
     * Resolves through Marvel's own class loader; returns null, after logging, when the class is
     * not found.
     */
    public static Class<?> findClass(String classname) {
        Class<?> result = null;
        try {
            result = Marvel.class.getClassLoader().loadClass(classname);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Clazz Not Found : " + classname);
            e.printStackTrace();

        }
        return result;
    }

    public static int getVersionCode() {
        return cGetVersionCode();
    }

    /**
     * Native code fills the JString holder, and its toString() is returned.
     */
    public static String getVersionName() {
        JString jString = new JString();
        cGetVersionName(jString);
        return jString.toString();
    }


    public static Project createProject() {
        return new Project();
    }

    public static int setConfig(String json) {
        return cSetConfig(json);
    }

    public static int setParam(int type, long param) {
        return cSetI64Param(type, param);
    }

    public static int setParam(int type, double param) {
        return cSetDblParam(type, param);
    }

    public static int setParam(int type, String param) {
        return cSetStrParam(type, param);
    }

    public static boolean isInit() {
        return hasInit;
    }

    public static boolean isDebug() {
        return isDebug;
    }


    private native static int cGetVersionCode();

    private native static int cGetVersionName(JString version);

    private native static int cSetConfig(String json);

    private native static int cSetI64Param(int type, long param);

    private native static int cSetDblParam(int type, double param);

    private native static int cSetStrParam(int type, String param);

    /**
     * Wraps the callback as an IReporter that replaces any reporter set earlier; a null callback
     * yields a reporter that drops every message.
     */
    @Deprecated
    public static void setTlogCallback(final TLogCallback callback) {
        Marvel.sReporter = new IReporter() {

            @Override
            public void onReport(int level, String module, String message) {
                if (callback != null) {
                    callback.tlogPrint(level, module, message);
                }
            }
        };
    }

    public static void setReporter(IReporter reporter) {
        Marvel.sReporter = reporter;
    }

    /**
     * Reads the shared reporter once into a local, so the null check and the call use the same
     * instance even if setReporter runs meanwhile.
     */
    @Keep
    private static void nativeReport(int level, String module, String message) {
        IReporter reporter = Marvel.sReporter;
        if (reporter != null) {
            reporter.onReport(level, module, message);
        }
    }

    /**
     * Same path as nativeReport, for Java callers.
     */
    public static void report(int level, String module, String message) {
        IReporter reporter = Marvel.sReporter;
        if (reporter != null) {
            reporter.onReport(level, module, message);
        }
    }

    public static String getUniqueId() {
        return "6e8692a80";
    }

}

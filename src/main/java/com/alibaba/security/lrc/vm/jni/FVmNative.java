/*
 * Wraps a native vision engine as a plugin. The constructor loads three native libraries, and the
 * base class's init, predict, setParams and release hooks each forward to a matching native
 * method. predict unpacks a PredictInput into flat arguments for nPredict. compareFace exposes a
 * separate native face comparison.
 */
package com.alibaba.security.lrc.vm.jni;

import a.a.a.a.a.a.PredictInput;

import android.content.Context;

import com.alibaba.security.client.smart.core.BasePluginNative;
import com.alibaba.security.lrc.vm.model.FNativeInitModel;
import com.alibaba.security.lrc.vm.model.FResultModel;

import java.util.List;

public class FVmNative extends BasePluginNative<FNativeInitModel, PredictInput,
        List<FResultModel>> {

    public FVmNative(Context context, String sdkModelPath, String featModelPath) {
        super(context, sdkModelPath, featModelPath);
        try {
            // Any Throwable from loading is caught and ignored, so construction completes even
            // when a library cannot be loaded.
            System.loadLibrary("mnn_snn_engine");
            System.loadLibrary("snn");
            System.loadLibrary("verifyfacesdk");
        } catch (Throwable e) {

        }
    }

    @Override
    public String libName() {
        return "lrc_vm";
    }

    @Override
    public Object init(FNativeInitModel initModel) {
        // The model paths come from the init model, not from the constructor arguments already
        // handed to super.
        return nInit(mContext, initModel.sdkModelPath, initModel.featModelPath);
    }

    @Override
    public List<FResultModel> predict(PredictInput predictInput) {
        // The input's rotation field is passed in nPredict's orientation slot.
        return nPredict(predictInput.imageData, predictInput.width, predictInput.height,
                predictInput.timeStamp, predictInput.rotation,
                predictInput.scale, predictInput.points);
    }

    @Override
    public void setParams(String params) {
        nSetParams(params);
    }

    @Override
    public boolean release() {
        return nRelease();
    }

    public native boolean nInit(Context context, String sdkModelPath, String featModelPath);

    public native List<FResultModel> nPredict(byte[] yuvData, int width, int height,
                                              long timeStamp, int orientation,
                                              float scale, float[] points);

    public native void nSetParams(String rule);

    /**
     * Takes two byte arrays and a version number and returns a float result computed natively.
     */
    public native float nCompareFace(byte[] f1, byte[] f2, int version);

    public native boolean nRelease();

    public float compareFace(byte[] f1, byte[] f2, int version) {
        return nCompareFace(f1, f2, version);
    }
}

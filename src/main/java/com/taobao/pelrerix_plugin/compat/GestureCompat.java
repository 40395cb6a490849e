/*
 * Watches camera frames for one chosen hand action and calls a listener once it appears often
 * enough. openAlgInterface enables detection, and the next MediaProcessor render pass builds the
 * hand-algorithm handle from that pass's MediaChainEngine. observeYUVData samples a few frames per
 * group, converts each one to RGBA and runs the algorithm. The object onCallBack then counts the
 * frames that contain mDetectType. processData, setDetectType and onCallBack share the hit
 * counter.
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.taobao.android.librace.AlgoInterface;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.android.librace.algorithm.AlgHandInfo;
import com.taobao.lego.EglCore;
import com.taobao.tixel.android.view.DisplayUtils;
import com.taobao.lego.SampleHolder;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.render.MediaProcessor;
import com.taobao.lego.render.RenderData;
import com.taobao.mira.core.MiraEngine;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GestureCompat extends VideoProcessor implements AlgoInterface.CallBackListener {

    /**
     * Nothing here clears it, so once it is set, frames are dropped and no new handle is built.
     */
    private boolean mDestoryed;
    private int mGroupId;
    private AlgoInterface mAlgInterface;

    private HeartRecognizedListener mCallBackListener;

    /** 抽帧个数 */
    private int framesGroupCount = 40;

    /** 在framesGroupCount内检测的帧数 */
    private int framesToDetectCount = 5;

    /** 在framesToDetectCount内要检测到手势的帧数 */
    private int framesResultCount = 3;

    /**
     * Gate set by openAlgInterface and cleared by closeAlgInterface or destroy; frames are sampled
     * and hits counted only while it is true.
     */
    boolean mTargetActionAvaiable;


    @Override
    public void onCallBack(String s, int i, Object o) {
        if (null != mCallBackListener && "PixelAIHand".equals(s)) {
            if (o instanceof AlgHandInfo) {
                AlgHandInfo algHandInfo = (AlgHandInfo) o;
                int handCount = algHandInfo.GetHandCount();
                for (int k = 0; k < handCount; k++) {
                    int action = algHandInfo.GetHandAction(k);
                    Log.e("GestureCompat","AlgHandInfo action:" + action);
                    // Returning after the first matching hand makes a frame with two matching
                    // hands count only once.
                    if (action == mDetectType) {
                        if (mTargetActionAvaiable) {
                            //抽帧后检测到手势的帧数
                            targetActionFramesCount ++;
                            // With framesResultCount 3, the third hit in a frame group fires the
                            // listener and restarts the count.
                            if(targetActionFramesCount >= framesResultCount){
                                mCallBackListener.onCallBack();
                                targetActionFramesCount = 0;
                            }
                        }
                        return;
                    }
                }
            }
        }
    }
    @Override
    public void onStatusCallback(String groupId, int nodeId, String data) {

    }

    @Override
    public void onCallBack(String groupId, int nodeId, String data) {

    }

    @Override
    public synchronized void destroy() {
        mTargetActionAvaiable = false;
        mDestoryed = true;
        {
            if(mAlgInterface != null){
                mAlgInterface.close(mGroupId);
                mAlgInterface.releaseHandle();
                mAlgInterface = null;
            }
        }
    }

    public void setAlgListenter(HeartRecognizedListener callBackListener) {
        mCallBackListener = callBackListener;
    }

    @Override
    public boolean needObserveYUVData() {
        return true;
    }

    public int mDetectType;

    private int targetActionFramesCount = 0;

    /**
     * Resetting keeps hits for the previous action from counting toward the new one.
     */
    public void setDetectType(int detectType){
        mDetectType = detectType;
        targetActionFramesCount = 0;
    }

    /**
     * Setup waits for postProcessRenderData, which is where the MediaChainEngine first becomes
     * available.
     */
    @Override
    public void init(Context context, Handler workHandler, EglCore eglCore) {

    }

    /**
     * With 40 and 5, frame numbers 40 to 44 are sampled and 45 to 79 skipped, and the count resets
     * at 40, 80 and so on; the first group samples only 1 to 4 because frameNumber is incremented
     * before the modulo.
     */
    public boolean processData(){
        frameNumber++;
        int i = frameNumber % framesGroupCount;
        if(i == 0){
            targetActionFramesCount = 0;
        }
        if(i < framesToDetectCount){
            return true;
        }else {
            return false;
        }
    }

    private int mIndex = 1;

    @Override
    public synchronized void observeYUVData(SampleHolder<?> dataHolder) {
        super.observeYUVData(dataHolder);
        if(mDestoryed){
            return;
        }
        if(mTargetActionAvaiable){
            if (!processData()){
                return;
            }
            if(mAlgInterface == null){
                return;
            }
            // Sized once from the first sampled frame at four bytes per pixel, then reused for
            // later frames.
            if (null == mByteBuffer) {
                mByteBuffer = ByteBuffer.allocateDirect(
                        dataHolder.getDataWidth()*dataHolder.getDataHeight()*4);
            }
            if (null == mByteBuffer) {
                return;
            }
            int rotation = DisplayUtils.toDegrees(dataHolder.getDataType());
            // True only for 90 and 270 degrees, where the image axes swap.
            boolean flip = rotation != 0 && rotation != 180;
            MiraEngine.yuv2rgbaV4(((ByteBuffer) dataHolder.get()).array(),
                    mByteBuffer,
                    dataHolder.getDataWidth(),
                    dataHolder.getDataHeight(),
                    flip,
                    rotation);
            // The width, height and stride (width*4) describe the RGBA image after rotation; when
            // flip swaps the axes, height is passed before width.
            int outWidth = flip ? dataHolder.getDataHeight() : dataHolder.getDataWidth();
            int outHeight = flip ? dataHolder.getDataWidth() : dataHolder.getDataHeight();
            // A 1280x720 frame at 90 degrees is passed as 720 by 1280 with stride 2880; mIndex
            // counts the frames sent, starting at 1.
            mAlgInterface.updateAlgInputData(mGroupId, mByteBuffer.array(), 2, outWidth, outHeight,outWidth*4,mIndex++,"",0,0,0);
            mAlgInterface.runAlg(mGroupId);
        }
    }

    @Override
    public void postProcessRenderData(RenderData data, int dataType, int texture, int dataWidth, float[] matrix) {
        // Runs only until a handle exists, and only while detection is enabled and the instance is
        // not destroyed.
        if(data instanceof MediaProcessor && (mMediaChainEngine == null || mAlgInterface == null)){
            if(mTargetActionAvaiable){
                if(!mDestoryed) {
                    mMediaChainEngine = ((MediaProcessor) data).getMediaChainEngine();
                    mAlgInterface = new AlgoInterface(mMediaChainEngine.getEnginePtr(),this);
                    List<String> algNames = new ArrayList<>();
                    algNames.add("PixelAIHand");
                    mGroupId = mAlgInterface.open(algNames);
                    mAlgInterface.setConfig(mGroupId,14,1);
                }
            }
        }
        super.postProcessRenderData(data, dataType, texture, dataWidth, matrix);
    }

    private ByteBuffer mByteBuffer;
    private MediaChainEngine mMediaChainEngine;


    /**
     * Packs RGBA bytes into ARGB ints; & 0xff stops sign extension, so 0x10 0x20 0x30 0xFF becomes
     * 0xFF102030. bytes must hold at least width*height*4 values for setPixels.
     */
    public static Bitmap bitmapFromRgba(int width, int height, byte[] bytes) {
        int[] pixels = new int[bytes.length / 4];

        int i = 0, j = 0;
        while (i < pixels.length) {
            int R = bytes[j++] & 0xff;
            int G = bytes[j++] & 0xff;
            int B = bytes[j++] & 0xff;
            int A = bytes[j++] & 0xff;
            int pixel = (A << 24) | (R << 16) | (G << 8) | B;
            pixels[i++] = pixel;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private int frameNumber = 0;

    /**
     * Keeps the handle, so the next openAlgInterface opens a new group on it and the render pass
     * does not build another.
     */
    public synchronized void closeAlgInterface() {
        mTargetActionAvaiable = false;

        if (mAlgInterface != null) {
            mAlgInterface.close(mGroupId);
        }
    }

    /**
     * With no handle yet, only the gate is set, and the next render pass creates both the handle
     * and the group.
     */
    public synchronized void openAlgInterface() {
        mTargetActionAvaiable = true;
        if (mAlgInterface != null) {
            List<String> algNames = new ArrayList<>();
            algNames.add("PixelAIHand");
            mGroupId = mAlgInterface.open(algNames);
            mAlgInterface.setConfig(mGroupId,14,1);

        }
    }

    public interface HeartRecognizedListener {
        public void onCallBack();
    }
}

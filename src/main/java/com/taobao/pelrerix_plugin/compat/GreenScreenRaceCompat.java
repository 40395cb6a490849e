/*
 * Drives a green-screen filter on a BeautyRenderer taken from the host's virtual view tree. The
 * LegoProcessor's onAttach keeps the first decor view and takes the renderer from the
 * RaceViewHandler adapter of view 3, or failing that of view 4. Until a renderer is found, the
 * calls that need it are skipped. The numeric setters pass each value unchanged to the renderer
 * under a fixed parameter id. setGSImage turns a downloaded image into a file path for the filter.
 * setGreenScreenUnmask paints rectangles and ovals into a mask texture on the GL thread.
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.lego.BeautyRenderer;
import com.taobao.lego.EglCore;
import com.taobao.lego.RaceViewHandler;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.phenix.intf.Phenix;

import java.io.Serializable;
import java.util.List;

public class GreenScreenRaceCompat extends VideoProcessor {
    private static final String TAG = "GreenScreenRaceCompat";
    /**
     * Stays null until onAttach finds a RaceViewHandler adapter, and every filter call checks it
     * first.
     */
    private BeautyRenderer mRaceProcess;
    private VideoProcessor.LegoProcessor mExternalLegoVideoProcesser;
    /**
     * Set on the first attach even when no renderer was found, so isReady can be true while the
     * setters still do nothing.
     */
    boolean legoLegoProcessorAttached = false;
    private IRDecorView mDecorView;
    private String mTid  = "";
    private String mImageUrl;

    @Override
    public void destroy() {

    }

    @Override
    public boolean needObserveYUVData() {
        // No YUV frames are needed, because all work goes through the renderer.
        return false;
    }

    @Override
    public void init(Context context, Handler workHandler, EglCore eglCore) {
        // The context is kept so setGSImage can save downloaded images.
        this.mContext = context;
    }

    @Override
    public LegoProcessor getExternalVideoLegoProcessor() {
        if (mExternalLegoVideoProcesser == null) {
            mExternalLegoVideoProcesser = new LegoProcessor() {
                @Override
                public boolean isReady() {
                    return legoLegoProcessorAttached;
                }

                @Override
                public void onStateChanged(boolean enable, String params) {

                }

                @Override
                public void onAttach(IRDecorView decorView, AgentManager agentMananger) {
                    // Only the first decor view is used, and later attaches are ignored.
                    if(mDecorView == null) {
                        mDecorView = decorView;
                        // View 3's adapter is preferred; view 4 is checked only when view 3's
                        // adapter is missing or is not a RaceViewHandler.
                        IRFrameLayout playerContainer = (IRFrameLayout) mDecorView.findViewById(3);
                        if (playerContainer.getAdapter() != null && playerContainer.getAdapter() instanceof RaceViewHandler) {
                            RaceViewHandler racePresetHandler = (RaceViewHandler) playerContainer.getAdapter();
                            mRaceProcess = racePresetHandler.getRaceHandler();
                        } else {
                            IRMediaView mediaView = (IRMediaView) mDecorView.findViewById(4);
                            if (mediaView.getAdapter() != null && mediaView.getAdapter() instanceof RaceViewHandler) {
                                RaceViewHandler racePresetHandler = (RaceViewHandler) mediaView.getAdapter();
                                mRaceProcess = racePresetHandler.getRaceHandler();
                            }
                        }

                        legoLegoProcessorAttached = true;
                        Log.e(TAG, "legoLegoProcessorAttached, mDecorView: " + mDecorView);
                    }
                }

                @Override
                public void onDestroy() {
                }
            };
        }
        return mExternalLegoVideoProcesser;
    }

    public void setGSEnable(boolean GSEnable){
        if (mRaceProcess != null){
            mRaceProcess.setFilterEnabled(GSEnable);
        }
    }

    /**
     * Reports false while no renderer has been found.
     */
    public boolean isGSEnable(){
        if (mRaceProcess != null){
            return mRaceProcess.isFilterEnabled();
        }
        return false;
    }

    /**
     * An empty url clears the filter path at once; otherwise the path is set later, when the
     * download succeeds. url and tid are recorded even when no renderer exists.
     */
    public void setGSImage(String url, String tid){
        if(mRaceProcess != null) {
            if (!TextUtils.isEmpty(url)) {
                Phenix.instance().load(url).succListener(succPhenixEvent -> {
                    // The file name is the decimal sum of the current time in milliseconds and
                    // this object's hash code.
                    String name = String.valueOf(System.currentTimeMillis()+hashCode());
                    String GLFilterPath = com.taobao.mira.core.config.ImageFileStore.saveBitmap(mContext, succPhenixEvent.getDrawable().getBitmap(), name);
                    mRaceProcess.setFilterPath(GLFilterPath);
                    return false;
                }).fetch();
            }else {
                mRaceProcess.setFilterPath("");
            }
        }
        mImageUrl = url;
        mTid = tid;
    }

    public String getGSTid(){
        return mTid;
    }

    public void setGreenColor(String colorstr){
        // Color.parseColor throws IllegalArgumentException on an unknown string, even with no
        // renderer; "#00FF00" gives 0, 255, 0.
        int greenColor = Color.parseColor(colorstr);
        int greenColorR = Color.red(greenColor);
        int greenColorG = Color.green(greenColor);
        int greenColorB = Color.blue(greenColor);
        if (mRaceProcess != null){
            mRaceProcess.setFilterColor(greenColorR,greenColorG,greenColorB);
        }
    }

    /**
     * Like the setters after it, this forwards the value unchanged under a fixed filter parameter
     * id and checks no range.
     */
    public void setGreenThreshold(float threshold){
        if (mRaceProcess != null){
            mRaceProcess.setFilterParam(24,threshold);
        }
    }

    public void setSmoothness(float smoothness){
        if (mRaceProcess != null){
            mRaceProcess.setFilterParam(25,smoothness);
        }
    }

    public void setBrightness(float brightness){
        if (mRaceProcess != null){
            mRaceProcess.setFilterParam(32,brightness);
        }
    }

    public void setShadow(float shadow){
        if (mRaceProcess != null){
            mRaceProcess.setFilterParam(36,shadow);
        }
    }

    public void setFaceProtect(float faceProtect){
        if (mRaceProcess != null){
            mRaceProcess.setFilterParam(38,faceProtect);
        }
    }

    public void setContrast(float contrast){
        if (mRaceProcess != null){
            mRaceProcess.setFilterParam(33,contrast);
        }
    }

    public void setOpacity(float opacity){
        if (mRaceProcess != null){
            mRaceProcess.setFilterParam(35,opacity);
        }
    }

    public void setCorrosion_intensity(float corrosion_intensity){
        if (mRaceProcess != null){
            mRaceProcess.setFilterParam(30,corrosion_intensity);
        }
    }

    public void setYellowProtect(float yellowProtect){
        if (mRaceProcess != null){
            mRaceProcess.setFilterParam(31,yellowProtect);
        }
    }

    private Context mContext;

    public String mUnmaskDataStr = "";

    public void setGreenScreenUnmask(String unmaskData){
        try {
            // Identical data is skipped, and because the field starts as "", an empty string is
            // skipped too; null throws inside the try and is only logged.
            if(!unmaskData.equals(mUnmaskDataStr)) {
                if (!TextUtils.isEmpty(unmaskData)){
                    final List<UnMarkData> unmaskList = JSON.parseObject(unmaskData,new TypeReference<List<UnMarkData>>(){});
                    // An empty list posts nothing, but the string is still recorded below.
                    if (unmaskList.size() > 0) {
                        Log.e(TAG, "提交 GLRunable，准备执行 GreenScreenUnmask 设置");
                        // mDecorView is null before attach. The exception is then caught below,
                        // and because mUnmaskDataStr is not yet updated, the same data can be sent
                        // again later.
                        mDecorView.postGLRunable(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Called here because createTexture issues GL calls and so
                                    // must run on the GL thread.
                                    int unMaskTextureId = createTexture(unmaskList);
                                    // glGenTextures returns 0 when it yields no texture name; in
                                    // that case the mask is not applied.
                                    if (unMaskTextureId == 0){
                                        Log.e(TAG, "GreenScreenUnmask 设置失败, texture id 0");
                                        return;
                                    }
                                    if(mRaceProcess != null) {
                                        // The mask size comes from the first entry only.
                                        mRaceProcess.enableGreenScreen(unMaskTextureId,unmaskList.get(0).size.getWidth(),unmaskList.get(0).size.getHeight());
                                    }
                                    Log.e(TAG, "执行 GreenScreenUnmask 设置成功");
                                } catch (Exception e) {
                                    Log.e(TAG, "GreenScreenUnmask 设置失败", e);
                                }
                            }
                        });
                    }
                }
                mUnmaskDataStr = unmaskData;
            }
        }catch (Exception e){
            Log.e(TAG,"GreenScreenUnmask 设置失败",e);
        }
    }

    /**
     * Draws a black canvas of the first entry's size and fills each entry in red, as its rect or
     * as its oval when rect is null. It then uploads the canvas as a linear-filtered texture.
     * Entries with neither shape draw nothing.
     */
    private int createTexture(List<UnMarkData> list) {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        int w = list.get(0).size.getWidth();
        int h = list.get(0).size.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(Color.RED);
        for (UnMarkData obj : list) {
            if(obj.rect != null){
                canvas.drawRect(obj.rect, paint);
            }else if(obj.rectF != null){
                canvas.drawOval(obj.rectF, paint);
            }

        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        // texImage2D copies the pixels into the texture, so the bitmap can be freed right away.
        bitmap.recycle();
        return texture[0];
    }

    public void disableGreenScreenUnmask(){
        if (mRaceProcess != null){
            mRaceProcess.disableGreenScreen();
        }
        // Clearing the string lets the same unmask data be applied again later.
        mUnmaskDataStr = "";
    }

    public void setAutoRecommend(final OnAutoRecommendListener listener){
        if (mRaceProcess != null){
            mRaceProcess.setGreenScreenListener(new MediaChainEngine.GreenScreenCallBackListener() {
                @Override
                public void onGreenScreenCallBack(float greenColor, float greenThreshold, int smoothness) {
                    // Unregistering first makes this one-shot, so only the first result is
                    // forwarded.
                    mRaceProcess.setGreenScreenListener(null);
                    listener.onGreenScreenCallBack(greenColor,greenThreshold,smoothness);
                }
            });
        }
    }

    public int getDecorViewWidth(){
        // Returns 0 until onAttach has stored a decor view; the height getter below works the same
        // way.
        if (mDecorView == null){
            return 0;
        }
        return mDecorView.getWidth();
    }

    public int getDecorViewHeight(){
        if (mDecorView == null){
            return 0;
        }
        return mDecorView.getHeight();
    }

    /**
     * One mask shape: rect is drawn as a rectangle and rectF as an oval, and size gives the mask
     * dimensions, though only the first entry's size is read.
     */
    public static class UnMarkData implements Serializable{

        public Rect        rect  = null;
        public RectF  rectF = null;
        public Size size  = null;

        public static class Size implements Serializable{
            public int width;
            public int height;

            public int getWidth(){
                return width;
            }

            public int getHeight(){
                return height;
            }
        }

        /**
         * The no-argument constructor lets JSON.parseObject create entries and fill the public
         * fields.
         */
        public UnMarkData(){

        }

        public UnMarkData(Rect r,Size s){
            rect = r;
            size = s;
        }

        public UnMarkData(RectF rF,Size s){
            rectF = rF;
            size = s;
        }
    }
    /**
     * Receives the values the renderer reports once after setAutoRecommend.
     */
    public interface OnAutoRecommendListener {
        public void onGreenScreenCallBack(float greenColor, float greenThreshold, int smoothness);
    }

}

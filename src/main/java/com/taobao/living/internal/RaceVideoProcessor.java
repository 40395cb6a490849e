/*
 * Collects beauty, whitening, filter, overlay-bitmap and material settings from any thread and
 * applies them to the race engine on the video output path. Every setter writes its fields and
 * raises mbDirty. onOutputVideoFrame atomically clears that flag and, when the engine exists,
 * pushes the whole configuration in one batch before passing the frame to the superclass. Overlays
 * live in a concurrent map keyed by id. Material requests queue in a concurrent queue that is
 * drained in order, so only the newest stays applied.
 */
package com.taobao.living.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcExternalVideoProcess;
import com.taobao.lego.base.PositionBitmap;
import com.taobao.living.api.TBConstants;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <pre>
 *
 * 外部视频流美颜处理
 *
 */
public class RaceVideoProcessor extends ArtcExternalVideoProcess {


    //最近一次输入的美颜等级
    private boolean faceBeautifierActive;
    private boolean mbSkinBuffEnable;
    private float mSkinBuffValue;
    private boolean mbSkinSharpenEnable;
    private float mSkinSharpenValue;
    private boolean mbSkinWhitenEnable;
    private float mSkinWhitenValue;

    private String mFilterPath;
    private float mFilterValue;
    private boolean mbFilterEnable;
    /**
     * Material currently added to the engine, removed before the next queued one is added.
     */
    private String mMaterialPath;

    private ConcurrentHashMap<String,PositionBitmap> mBitmapMap;
    private ConcurrentLinkedQueue<String> mMaterialList;

    /**
     * Raised by every setter and cleared by compareAndSet in onOutputVideoFrame. A setter call
     * that lands during an apply raises it again, so that change is applied on the next frame.
     */
    private AtomicBoolean mbDirty;

    private ArtcEngine mArtcEngine;


    public RaceVideoProcessor(Context ctx,ArtcEngine engine) {
        super(ctx);

        mArtcEngine=engine;
        mBitmapMap=new ConcurrentHashMap<>();
        mMaterialList=new ConcurrentLinkedQueue<>();
        mbDirty=new AtomicBoolean(false);
    }

    public void setFaceBeautifierActive(boolean active)
    {
        faceBeautifierActive=active;
        mbDirty.set(true);
    }

    /**
     * Type values other than the three handled leave both the state and the dirty flag unchanged.
     */
    public void setFaceBeautyParams(TBConstants.BeautyType type, boolean enable,float value)
    {
        switch (type)
        {
            case SKIN_BUFF:
                mbSkinBuffEnable=enable;
                mSkinBuffValue=value;
                mbDirty.set(true);
                break;
            case SKIN_WHITEN:
                mbSkinWhitenEnable=enable;
                mSkinWhitenValue=value;
                mbDirty.set(true);
                break;
            case SKIN_SHARPEN:
                mbSkinSharpenEnable=enable;
                mSkinSharpenValue=value;
                mbDirty.set(true);
                break;
        }
    }

    public void setFilter(String filterPath,boolean enable,float value)
    {
        mFilterPath=filterPath;
        mbFilterEnable=enable;
        mFilterValue=value;
        mbDirty.set(true);
    }

    public void setBitmap(Bitmap bmp,String bitmapId, float x, float y, float width, float height)
    {
        mBitmapMap.put(bitmapId,new PositionBitmap(bmp,x,y,width,height));
        mbDirty.set(true);
    }
    public void removeBitmap(String bitmapId)
    {
        mBitmapMap.remove(bitmapId);
        mbDirty.set(true);
    }

    public void setMaterial(String materialPath)
    {
        mMaterialList.add(materialPath);
        mbDirty.set(true);
    }


    @Override
    public int onOutputVideoFrame(VideoFrame frame) {
        MediaChainEngine engine=mArtcEngine.getRaceEngine();

        // When the engine is null, the dirty flag is not touched, so the pending settings are
        // applied on the first frame that finds an engine.
        if(null!=engine){
            if(mbDirty.compareAndSet(true,false)){

                // 磨皮/锐化
                boolean buffSharp=faceBeautifierActive&&(this.mbSkinBuffEnable||this.mbSkinSharpenEnable);
                // Buff and sharpen share beauty type 0. The disabled one is sent as 0. For
                // example, buff enabled at 0.5 with sharpen disabled sends 0.5 to param 1 and 0 to
                // param 2.
                engine.enableBeautyType(0,buffSharp);
                if(buffSharp){
                    engine.setBeautyParam(1,mbSkinBuffEnable?mSkinBuffValue:0f);
                    engine.setBeautyParam(2,mbSkinSharpenEnable?mSkinSharpenValue:0f);
                }

                // 美白
                boolean whitening=faceBeautifierActive&&mbSkinWhitenEnable;
                engine.enableBeautyType(4,whitening);
                if(whitening){
                    engine.setBeautyParam(3,mSkinWhitenValue);
                }

                // 滤镜
                boolean filter=faceBeautifierActive&&mbFilterEnable;
                // The filter path is pushed only while the filter is on. Turning it off disables
                // type 6 without clearing the path.
                engine.enableBeautyType(6,filter);
                if(filter){
                    engine.setBeautyParam(6,mFilterValue);
                    engine.setFilter(mFilterPath,true);
                }

                // All overlays are cleared and the whole map is re-added, so removeBitmap takes
                // effect on the next apply.
                engine.removeAllBitmap();

                Iterator<Map.Entry<String,PositionBitmap>> it=this.mBitmapMap.entrySet().iterator();
                while (it.hasNext()){
                    Map.Entry<String,PositionBitmap> entry=it.next();
                    String id=entry.getKey();
                    PositionBitmap bitmap=entry.getValue();
                    // Passes the overlay midpoint, not x and y. For example, x=10, width=100 gives
                    // 60, and y=20, height=40 gives 40.
                    engine.setBitmap(bitmap.bitmap,id,bitmap.x+bitmap.width/2f,bitmap.y+bitmap.height/2f,bitmap.width,bitmap.height);
                }

                String material;
                // Each queued path replaces the previous one. With current c and queue [a, b], the
                // loop removes c, adds a, removes a and adds b, ending with mMaterialPath=b. An
                // empty path removes the current material and adds none.
                while (null!=(material=mMaterialList.poll()))
                {
                    if(!TextUtils.isEmpty(mMaterialPath)){
                        engine.removeMaterial(mMaterialPath);
                    }
                    if(!TextUtils.isEmpty(material)){
                        engine.addMaterial(material);
                    }
                    mMaterialPath=material;

                }


            }
        }

        // The frame is forwarded whether or not settings were applied.
        return super.onOutputVideoFrame(frame);
    }

}

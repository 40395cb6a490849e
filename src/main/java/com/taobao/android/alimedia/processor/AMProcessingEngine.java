/*
 * Runs camera frames through a processor chain built once at construction: an optional OES stage,
 * beauty, shape beauty, then a filter stage. Each renderTexture call refills one reused
 * AMProcessImageData with texture, camera and the latest face list, resizes the processors when
 * needed, runs the chain and can draw the result into a caller's 2D texture or framebuffer.
 * setFaceData rebuilds the face list with action flags, and that list is attached on the next
 * frame. Until initGLWithPreview(width, height) sets a preview size, the per-frame resize sees 0
 * by 0 and does nothing.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.taobao.android.alimedia.AliMediaSdkHandle;
import com.taobao.android.alimedia.alibeautyfilter.ALiBeautyGroupFilter;
import com.taobao.android.alimedia.alibeautyfilter.AliShapeBeautyGroupFilter;
import com.taobao.android.alimedia.face.AMFaceImp;
import com.taobao.android.alimedia.filter.CaptureOESFilter;
import com.taobao.android.alimedia.item.AMBeautyData;
import com.taobao.android.alimedia.item.AMShapeData;
import com.taobao.android.alimedia.sticker.AMOutputFilter;
import com.taobao.android.alimedia.util.AMFaceActionUtils;
import com.taobao.android.alimedia.util.FaceDataUtil;
import com.taobao.android.alimedia.util.GlCoordinateUtil;
import com.taobao.android.face3d.FaceDataLayout;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * 视频处理引擎，这里会 开启必须的日志 处理状态 和处理数据的chain
 *
 */
public class AMProcessingEngine {

    private static final String TAG = AMProcessingEngine.class.getName();

    private final Context mContext;

    private final AMOutputFilter outputFilter;
    private final AMImageProcessorChain<AMProcessImageData, AMProcessImageData> mAMProcessorChain;

    private final AMProcessorChainContext mChainContext;
    private final AMFilterProcessor mAMFilterProcessor;
    private final AMBeautyProcessor mAMAliBeautifyProcessor;
    private final AMBeautyProcessor mAMAliShapeBeautifyProcessor;
    private final AMOesProcessor mAMOESFilterProcessor;

    private final ALiBeautyGroupFilter aLiBeautyGroupFilter;
    private final AliShapeBeautyGroupFilter aliShapeBeautyGroupFilter;

    /**
     * Size the per-frame path last resized the processors to; both start at 0.
     */
    private int actualW, actualH;
    private int previewWidth, previewHeight;
    private final FloatBuffer dataBuffer;
    private AMFaceActionUtils faceActionUtils;

    public int cameraId;// 默认相机id 1:前相机 0:后相机
    private GeometryData<FaceDataLayout> faceData;

    public AMProcessingEngine(Context context) {
        // Defaults: chain logging off, OES stage at the head, openT3D off.
        this(context, false, true, false);
    }

    public AMProcessingEngine(Context context, boolean enableLog, boolean deliverOesTexture, boolean openT3D) {
        this.mContext = context;

        mChainContext = new AMProcessorChainContext(enableLog);

        faceActionUtils = new AMFaceActionUtils();

        // The SDK handle is prepared before any processor or filter is created.
        AliMediaSdkHandle.instance().prepare(mContext);

        mAMAliBeautifyProcessor = new AMBeautyProcessor(context);

        mAMAliShapeBeautifyProcessor = new AMBeautyProcessor(context);
        mAMFilterProcessor=new AMFilterProcessor(context);
        mAMOESFilterProcessor = new AMOesProcessor(context);
        // The OES processor is always built and initialized, even when deliverOesTexture leaves it
        // out of the chain.
        mAMOESFilterProcessor.addFilter(new CaptureOESFilter());
        //美颜滤镜
        aLiBeautyGroupFilter = new ALiBeautyGroupFilter(context);
        mAMAliBeautifyProcessor.addFilter(aLiBeautyGroupFilter);

        aliShapeBeautyGroupFilter = new AliShapeBeautyGroupFilter(context);
        mAMAliShapeBeautifyProcessor.addFilter(aliShapeBeautyGroupFilter);

        outputFilter = new AMOutputFilter();

        AMImageProcessorChain.Builder<AMProcessImageData> builder;
        // With OES delivery the chain runs OES, beauty, shape beauty, filter; without it beauty is
        // the head.
        if (deliverOesTexture) {
            builder = AMImageProcessorChain.head(mAMOESFilterProcessor).next(mAMAliBeautifyProcessor).next(mAMAliShapeBeautifyProcessor);
        } else {
            builder = AMImageProcessorChain.head(mAMAliBeautifyProcessor).next(mAMAliShapeBeautifyProcessor);
        }

        mAMProcessorChain = builder.next(mAMFilterProcessor).build();

        dataBuffer = GlCoordinateUtil.createSquareVtx();
    }

    public void renderTexture( int textureId, int textureType, int outputTextureID, int outputTextureType, int width, int height, float[] mCubeTexMtx) {
        // Uses the default square vertices, camera id 0 and orientation 0; id 0 is the back
        // camera, so later setFaceData calls treat faces as not mirrored.
        renderTexture(textureId, textureType, outputTextureID, outputTextureType, dataBuffer, width, height, 0,  0,mCubeTexMtx);
    }

    /**
     * Reused for every frame, so any field not set on a frame keeps its previous value.
     */
    AMProcessImageData processData=new AMProcessImageData();

    /**
     * Latest list from from(), replaced whole on each update and read by the next renderTexture.
     */
    ArrayList<AMFaceImp> faces;

    /**
     * 渲染入口
     */
    public AMProcessImageData renderTexture(int textureId, int textureType, int outputTextureID, int outputTextureType, FloatBuffer dataBuffer, int width, int height, int id, int mCurrCameraOrientation, float[] mCubeTexMtx) {
        // Kept so setFaceData can choose mirroring from the camera of the last rendered frame.
        this.cameraId=id;

        //width设置为preview的height，height设置为preview的width
        processData.previewImgW = height;
        // For example, width 720 and height 1280 give previewImgW 1280 and previewImgH 720.
        processData.previewImgH = width;
        processData.floatBuffer = dataBuffer;
        processData.textureId = textureId;
        processData.cameraId = id;
        processData.cameraMatrix = mCubeTexMtx;
        processData.faces = faces;

        initGLWithPreview(mCurrCameraOrientation);

        // Texture types other than OES and 2D leave display as the previous frame set it.
        if (textureType == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            //当输入的是oes贴图的时候，不直接输出到界面
            processData.display = false;
        }else if(textureType == GLES20.GL_TEXTURE_2D){
            //输入为2d贴图时，结果输出到界面
            processData.display = true;
        }

        AMProcessImageData processDataReturn = mAMProcessorChain.process(mChainContext, processData);

        // Nothing is drawn when width is not positive or the output type is neither 2D texture nor
        // framebuffer; the chain's own texture id is then returned.
        if (outputFilter != null && width > 0) {
            if(outputTextureType == GLES20.GL_TEXTURE_2D){
                //绘制到给定的2d texture上，并作为结果返回
                outputFilter.setColorBuffer(width, height, outputTextureID);
                outputFilter.onDraw(processDataReturn.textureId, dataBuffer);
                // The caller gets back its own output texture id instead of the chain's result
                // texture.
                processDataReturn.textureId = outputTextureID;

            }else if(outputTextureType == GLES20.GL_FRAMEBUFFER){
                //绘制到给定的fbo上
                outputFilter.activeFramebuffer(width, height, outputTextureID);
                // Here the returned textureId still names the chain's texture, not the
                // framebuffer.
                outputFilter.onDraw(processDataReturn.textureId,dataBuffer);
            }
        }

        return processDataReturn;
    }

    /**
     * 设置faceData
     *
     * @param height
     * @param width
     * @param geoData
     */
    public void setFaceData(int width, int height, GeometryData<FaceDataLayout> geoData) {
        faceData = geoData;
        // Mirroring follows cameraId from the most recent renderTexture: 1 mirrors, 0 or any other
        // id does not.
        updateFaces(width, height, geoData, isMirrored(cameraId));
    }

    /**
     * Initializes and resizes every processor and the output filter at once, then records the
     * preview size. It leaves actualW and actualH alone, so calling it with 720 by 1280 while
     * actualW is 0 makes the first frame at orientation 0 run the same init again.
     */
    public void initGLWithPreview(int outWidth, int outHeight) {
        int width = outWidth;
        int height = outHeight;
        mAMFilterProcessor.init();
        mAMFilterProcessor.onSizeChange(width, height);

        mAMOESFilterProcessor.init();
        mAMOESFilterProcessor.onSizeChange(width, height);

        mAMAliBeautifyProcessor.init();
        mAMAliBeautifyProcessor.onSizeChange(width, height);

        mAMAliShapeBeautifyProcessor.init();
        mAMAliShapeBeautifyProcessor.onSizeChange(width, height);

        outputFilter.init();
        outputFilter.onSizeChange(width, height);

        // 为preivewSize赋值
        previewWidth = outWidth;
        previewHeight = outHeight;
    }

    // 仅在方向为0且预览尺寸变化时重新初始化
    public void initGLWithPreview(int mCurrCameraOrientation) {

        int width;
        int height;
        if (0 == mCurrCameraOrientation) {
            width = previewWidth;
            height = previewHeight;

        }
        else {
            return;
        }

        // At startup previewWidth and actualW are both 0, so this returns until a size is set.
        if (actualW == width && actualH == height) {
            return;
        }
        actualW = width;
        actualH = height;

        mAMFilterProcessor.init();
        mAMFilterProcessor.onSizeChange(width, height);

        mAMOESFilterProcessor.init();
        mAMOESFilterProcessor.onSizeChange(width, height);

        mAMAliBeautifyProcessor.init();
        mAMAliBeautifyProcessor.onSizeChange(width, height);

        mAMAliShapeBeautifyProcessor.init();
        mAMAliShapeBeautifyProcessor.onSizeChange(width, height);

        outputFilter.init();
        outputFilter.onSizeChange(width, height);


    }
    /**
     * 使美颜生效
     * @param enable
     */
    public void enableBeauty(boolean enable) {
        // Only the colour beauty stage is toggled; the shape stage is unaffected.
        if(mAMAliBeautifyProcessor != null)
            mAMAliBeautifyProcessor.enableBeauty(enable);
    }

    /**
     * 更新当前脸型数据
     *
     * @param faceShape
     */
    public void updateFaceShape(AMShapeData faceShape) {
       if(aliShapeBeautyGroupFilter != null)
       aliShapeBeautyGroupFilter.updateFaceShape(faceShape);
    }

    /**
     * 更新当前美颜数据
     *
     */
    public void updateBeautyData(AMBeautyData data) {
        if(aLiBeautyGroupFilter != null)
            aLiBeautyGroupFilter.updateBeautyData(data);
    }


    /**
     * 判断当前是否是前相机
     *
     * @param id
     * @return TURE:前置 FALSE:后置
     */
    private boolean isMirrored(int id) {
        boolean mirrored = false;
        // CAMERA_FACING_FRONT is 1 and CAMERA_FACING_BACK is 0, so any other id stays not
        // mirrored.
        if (Camera.CameraInfo.CAMERA_FACING_FRONT == id) {
            mirrored = true;
        } else if (Camera.CameraInfo.CAMERA_FACING_BACK == id) {
            mirrored = false;
        }
        return mirrored;
    }

    public void release() {
        mAMProcessorChain.release();
        outputFilter.destroy();
    }

     public void updateFaces(int width, int height, GeometryData faceData, boolean mirror) {
        from(faceData, width, height, mirror);
    }

    public void from(GeometryData<FaceDataLayout> data, int previewW, int previewH, boolean mirrored) {
        // Height is passed before width to FaceDataUtil.
        faces = FaceDataUtil.fromFaceData(data, previewH, previewW, mirrored);

        // A null or empty result still replaces faces, so the next frame carries no faces.
        if (faces != null && faces.size() > 0 && faceActionUtils != null) {
            for (int i = 0; i < faces.size(); i++) {
                AMFaceImp face = faces.get(i);
                // Each face needs a non-null faceActionInfo; landmark actions use the points and
                // swapped size, pitch drives nod and raised head, yaw drives the left and right
                // turns.
                face.faceActionInfo.setOpenMouth(faceActionUtils.isOpenMouth(face.getPoints(), previewH, previewW));
                face.faceActionInfo.setOpenEye(faceActionUtils.isOpenEye(face.getPoints(),  previewH, previewW));
                face.faceActionInfo.setNodHead(faceActionUtils.isNodHead(face.getPitch()));
                face.faceActionInfo.setRaisedHead(faceActionUtils.isRaisedHead(face.getPitch()));
                face.faceActionInfo.setTiaoMei(faceActionUtils.isTiaoMei(face.getPoints(),  previewH, previewW));
                face.faceActionInfo.setZhaYan(faceActionUtils.isZhayan(face.getPoints(), previewH, previewW));
                face.faceActionInfo.setTurnLeft(faceActionUtils.isTurnLeft(face.getYaw()));
                face.faceActionInfo.setTurnRight(faceActionUtils.isTurnRight(face.getYaw()));
            }
        }
    }

}

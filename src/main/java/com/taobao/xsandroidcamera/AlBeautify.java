/*
 * Java bindings for a native beauty-effect library: the static block loads two native libraries,
 * and every method is a static native call that returns an int. Frames go in and out as
 * ImgRawDataInfo or ImgTextureIdInfo descriptors. The method names give the input kind (raw bytes,
 * OES texture or ordinary texture) and the output kind (framebuffer, raw or texture), and the
 * WithFaceInfo variants also take a face rectangle and a landmark array. By the comments,
 * InitEffectModule sets the module up, SetParamsForFaceBeauty, the resource updates and
 * AddEffect/RemoveEffect adjust it, and DeinitEffectModule releases it.
 */
package com.taobao.xsandroidcamera;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Every member is static, so the class is used without instances.
 */
public class AlBeautify {

    /**
     * Runs once when the class is first initialized, before any native method here can be called.
     */
    static
    {
        try {
            // The base library is loaded first and its JNI companion second. If either load fails,
            // the catch below absorbs it, and later native calls throw UnsatisfiedLinkError.
            System.loadLibrary("AliEffectModule");
            System.loadLibrary("AliEffectModuleJni");
            // Reached only when both loads succeed, so a missing log line points to a failed load.
            Log.d("AlBeautify", "static initializer: success");
        } catch (Throwable e) {
            // Catching Throwable also covers UnsatisfiedLinkError, which is an Error, so the class
            // still initializes and the failure is only printed.
            e.printStackTrace();
        }
    }
    //使用xs算法方案，初始化美颜效果模块
    public static native int InitEffectModule();
    //使用xs算法解决方案，处理一帧图像
    //以下函数针对当前的输入和输出进行一次美颜效果的渲染。
    /*
    * *****************************************************以输出为fbo标志的接口族**************************************************************
    */
    //处理一帧图像(输入为Raw,输出定为gl的fbo)
    public static native int OneFrameProcess_NoFaceRelated_RawIn_FboOut(ImgRawDataInfo imgRawDataInfoIn, ImgTextureIdInfo imgTextureIdInfoOut,
                                                        boolean NeedAlignment, boolean isMirror, boolean isFront);
    //处理一帧图像(输入为Oes纹理,输出定为gl的fbo)
    public static native int OneFrameProcess_NoFaceRelated_OesTexIn_FboOut(ImgTextureIdInfo imgTextureIdInfoIn, ImgTextureIdInfo imgTextureIdInfoOut,
                                                           boolean NeedAlignment, boolean isMirror, boolean isFront);
    //处理一帧图像(输入为普通纹理,输出定为gl的fbo)
    public static native int OneFrameProcess_NoFaceRelated_UsrTexIn_FboOut(ImgTextureIdInfo imgTextureIdInfoIn, ImgTextureIdInfo imgTextureIdInfoOut,
                                                           boolean NeedAlignment, boolean isMirror, boolean isFront);
    //处理一帧图像(输入为Raw,人脸相关贴纸的处理)
    public static native int OneFrameProcess_WithFaceInfo_RawIn_FboOut(ImgRawDataInfo imgRawDataInfoIn, int[] faceRect, float[] landmarks, ImgTextureIdInfo imgTextureIdInfoOut,
                                                          boolean NeedAlignment, boolean isMirror, boolean isFront);
    //处理一帧图像(输入为Oes纹理,人脸相关贴纸的处理)
    public static native int OneFrameProcess_WithFaceInfo_OesTexIn_FboOut(ImgTextureIdInfo imgTextureIdInfoIn, int[] faceRect, float[] landmarks, ImgTextureIdInfo imgTextureIdInfoOut,
                                                          boolean NeedAlignment, boolean isMirror, boolean isFront);
    /*
    * *****************************************************以输出为raw标志的接口族**************************************************************
    */
    // 功能：处理一帧图像(输入为Raw,输出为Raw)
    @Deprecated
    public static native int OneFrameProcess_NoFaceRelated_RawIn_RawOut(ImgRawDataInfo imgRawDataInfoIn, ImgRawDataInfo imgRawDataInfoOut,
                                                        boolean NeedAlignment, boolean isMirror, boolean isFront);
    // 功能：将两帧图像合并为一帧(输入为Raw,输出为Raw)
    @Deprecated
    public static native int TwoFramesMergeIntoOne_NoFaceRelated_RawIn_RawOut(ImgRawDataInfo imgRawDataInfoIn, ImgRawDataInfo imgRawDataInfoIn2, ImgRawDataInfo imgRawDataInfoOut,
                                                              boolean NeedAlignment, boolean isMirror, boolean isFront);

    //处理一帧图像(输入为Raw,人脸相关贴纸的处理)
    public static native int OneFrameProcess_WithFaceInfo_RawIn_RawOut(ImgRawDataInfo imgRawDataInfoIn, int[] faceRect, float[] landmarks,
                                                       ImgRawDataInfo imgRawDataInfoOut, boolean NeedAlignment, boolean isMirror, boolean isFront);
    /*
    * *****************************************************以输出为普通纹理的接口族**************************************************************
    */
    //功能OneFrameProcess_NoFaceRelated_UsrTexIn_TexOut:处理一帧图像(输入为普通纹理,输出为普通纹理)
    //功能OneFrameProcess_NoFaceRelated_OesTexIn_TexOut :处理一帧图像(输入为Oes纹理,输出为普通纹理)
    public static native int OneFrameProcess_NoFaceRelated_UsrTexIn_TexOut(ImgTextureIdInfo imgTextureIdInfoIn, ImgTextureIdInfo imgTextureIdInfoOut,
                                                           boolean NeedAlignment, boolean isMirror, boolean isFront);
    /**
     * Takes the same parameters as the ordinary-texture variant above; by the comment heading this
     * pair, only the input is read as an OES texture.
     */
    public static native int OneFrameProcess_NoFaceRelated_OesTexIn_TexOut(ImgTextureIdInfo imgTextureIdInfoIn, ImgTextureIdInfo imgTextureIdInfoOut,
                                                           boolean NeedAlignment, boolean isMirror, boolean isFront);

    //功能:更新app层设置的美颜参数。
    public static native int SetParamsForFaceBeauty(float smoothLevel,
                                                    float whitenLevel,
                                                    float ruddyLevel,
                                                    float slimLevel,
                                                    float eyeEnlargeLevel,
                                                    float chinLevel,
                                                    float noseLevel
    );

    //功能:更新贴图效果使用的用户图片资源
    public static native int UpdateUsrImgResInfoForChartletEffect(boolean isFront,
                                                                  ImgRawDataInfo imgRawDataInfo,
                                                                  boolean isMirror,
                                                                  ResourceVertexPosition resourceVertexPosition
    );

    //同上,一次传入多个资源
    public static native int UpdateUsrImgResInfoForChartletEffects(boolean isFront,
                                                                  ImgRawDataInfo imgRawDataInfos[],
                                                                  boolean isMirror,
                                                                  ResourceVertexPosition resourceVertexPositions[]
    );

    //以Bitmap形式传入贴图资源
    public static native int UpdateUsrImgResInfoForChartletEffect2(@Nullable Bitmap bitmap, @Nullable float[] resourceVertexPosition);

    //功能:添加/移除效果
    public static native int AddEffect(int ResourceTypeIndex);
    /**
     * Takes the same resource type index as AddEffect.
     */
    public static native int RemoveEffect(int ResourceTypeIndex);

    //释放美颜效果模块
    public static native int DeinitEffectModule();
}

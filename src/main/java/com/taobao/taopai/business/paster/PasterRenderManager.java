/*
 * Loads an animated sticker's frame buffers through PasterSourceManager, then on each
 * face-detection result picks the current RGBA frame, places it around the nose tip from the
 * facial landmarks, and passes it to AlBeautify as a chartlet effect. setPasterItemBean starts
 * asynchronous parsing, and its success callback fills ResData, config, the frame list and the
 * per-frame repeat count before setting resourceReady. setFaceInfo checks resourceReady before
 * drawing. It swaps between the main and sub frame sets when a configured facial action starts or
 * stops, and adds or removes the filter effect as needed. Scale and rotation set beforehand change
 * the output coordinates.
 */
package com.taobao.taopai.business.paster;

import android.util.Log;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.module.capture.PasterPoint;
import com.taobao.taopai.business.module.capture.PasterSourceManager;
import com.taobao.taopai.business.module.capture.SourceConfig;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.xsandroidcamera.AlBeautify;
import com.taobao.xsandroidcamera.AliFace;
import com.taobao.xsandroidcamera.FilterConstants;
import com.taobao.xsandroidcamera.ImgRawDataInfo;
import com.taobao.xsandroidcamera.ResourceVertexPosition;

import java.io.File;
import java.util.ArrayList;

public class PasterRenderManager {
    public BaseActivity context;
    private PasterItemBean pasterItemBean;
    private PasterSourceManager.ResFetchEvent ResData;

    //gif相关
    private SourceConfig config;
    private ArrayList<byte[]> bitmapRgbaList = new ArrayList<>();
    /**
     * Written by the fetch callback and read by setFaceInfo. It is set only on success and is
     * never cleared here.
     */
    private volatile boolean resourceReady;
    private boolean curActionResult;
    private boolean preActionResult;
    /**
     * curCount counts setFaceInfo calls since the last frame-set switch, and count is how many
     * calls each frame stays on screen.
     */
    private int curCount;
    private int count;
    private FaceStateListener faceStateListener;
    private final float CAMERA_UNIT = 0.02f;
    private float internal;
    private ResourceVertexPosition resourceVertexPosition;
    public float scaleW = 1;
    public float scaleH = 1;
    /**
     * faceInfo holds x,y pairs, so the rotation loops rewrite the first 136 floats.
     */
    int m_pointNum = 68;    //face points number from SDK
    int m_angle;
    //是否已添加贴纸特效
    private volatile boolean effectAdded;
    private boolean ifDisplay = false;

    public PasterRenderManager(BaseActivity context) {
        this.context = context;
    }

    public void setPasterItemBean(PasterItemBean pasterBean) {
        this.pasterItemBean = pasterBean;
        // Passing null only clears the item, and the next setFaceInfo call then removes the effect
        // if one was added.
        if (pasterItemBean != null) {
            //处理具体素材
            handlePaster(pasterItemBean.zipPath, pasterItemBean.sourceDir, pasterItemBean.realTarget);
        }
    }

    public void setScale(float scaleW, float scaleH) {
        this.scaleH = scaleH;
        this.scaleW = scaleW;
    }

    public void setEffectAdded(boolean effectAdded) {
        this.effectAdded = effectAdded;
    }

    public void setRotation(int angle) {
        this.m_angle = angle;
    }

    public void setIfDisplay(boolean ifDisplay) {
        this.ifDisplay = ifDisplay;
    }

    public void setFaceStateListener(FaceStateListener faceStateListener) {
        this.faceStateListener = faceStateListener;
    }

    private void handlePaster(File zip, File target, File realDir) {
        PasterSourceManager.getInstance(context).parseRes(zip, target, realDir, new PasterSourceManager.ResFetchListener() {
            @Override
            public void onFetchSuccess(PasterSourceManager.ResFetchEvent event) {
                ResData = event;
                // An empty or incomplete result is ignored, so any earlier frames and the ready
                // flag stay as they were.
                if (ResData != null && ResData.config != null && ResData.listBuffer != null && ResData.listBuffer.size() != 0) {
                    bitmapRgbaList = ResData.listBuffer;
                    config = ResData.config;
                    internal = event.config.du / event.listBuffer.size();
                    // Per-frame interval divided by CAMERA_UNIT. For example, an interval of 0.1
                    // gives count 5.
                    count = (int) (internal / CAMERA_UNIT);
                    // Truncation to int gives 0 for intervals under 0.02, and the fallback keeps
                    // the modulo index in setFaceInfo from dividing by zero.
                    if (count <= 0) {
                        count = 8;
                    }
                    Log.e("fxj", "onFetchSuccess: " + count);
                    TPFileUtils.saveFileFromBytes(bitmapRgbaList.get(0), null);
                    resourceReady = true;
                }
            }

            @Override
            public void onFetchFailure(PasterSourceManager.ResFetchEvent event) {

            }
        });
    }

    /**
     * Returns true only when a frame was submitted. faceInfo is rewritten in place when the
     * rotation is 90 or 270.
     */
    public boolean setFaceInfo(boolean result, int[] faceCount, float[] faceInfo, int width, int height) {
        if (pasterItemBean == null && effectAdded == false) {
            //未设置素材
            return false;
        } else if (pasterItemBean == null && effectAdded == true) {
            // The item was cleared after drawing started, so effect 301 is removed from the
            // adapter and the flag is reset so a later item adds it again.
            context.mFilterAdapter.removeEffect(301);
            effectAdded = false;
            return false;
        } else if (ResData == null || resourceReady == false) {
            return false;
        } else if (ResData.config == null || (ResData.listBuffer != null && ResData.listBuffer.size() == 0)) {
            return false;
        }
        //回调是否检测到人脸
        if (faceStateListener != null) {
            // The listener is told about every call that gets past the resource checks, whether or
            // not a face was found.
            faceStateListener.faceStateCallback(result);
        }
        // With no face and nothing drawn yet, it bails out; once the effect is live it keeps going
        // with result false.
        if (!result && effectAdded == false) {
            return false;
        }
        //检测是否存在特定动作
        if (ResData.subConfig != null && ResData.subListBuffer != null && ResData.subListBuffer.size() > 0) {
            // Runs only when a sub frame set exists; otherwise curActionResult keeps its last
            // value, initially false. Each detector reports 1 when the action is present.
            switch (ResData.config.actionType) {
                case 1:
                    curActionResult = AliFace.MouthOpenDetector(faceInfo) == 1;
                    break;
                case 2:
                    curActionResult = AliFace.EyesBlinkDetector(faceInfo) == 1;
                    break;
                case 3:
                    curActionResult = AliFace.HeadShakeDetector(faceInfo) == 1;
                    break;
                case 4:
                    curActionResult = AliFace.KissDetector(faceInfo) == 1;
                    break;
                default:
                    curActionResult = false;
                    break;
            }
        }
        // Switches only when the action state changes, and restarts the animation at frame 0 of
        // the new set.
        if (curActionResult != preActionResult) {
            if (curActionResult) {
                bitmapRgbaList = ResData.subListBuffer;
                config = ResData.subConfig;
            } else {
                bitmapRgbaList = ResData.listBuffer;
                config = ResData.config;
            }
            curCount = 0;
        }
        preActionResult = curActionResult;
        if (bitmapRgbaList == null) {
            return false;
        }
        // With count 5 and 4 frames, calls 0 to 4 show frame 0, calls 5 to 9 show frame 1, and
        // call 20 wraps back to frame 0.
        int curIndex = curCount / count % bitmapRgbaList.size();
        curCount++;
        ImgRawDataInfo outPut = new ImgRawDataInfo();
        outPut.data = bitmapRgbaList.get(curIndex);
        outPut.iWidth = (int) config.w;
        outPut.iHeight = (int) config.h;
        // Four bytes per RGBA pixel, so a 100x80 frame gives 32000.
        outPut.lLen = outPut.iWidth * outPut.iHeight * 4;
        outPut.iFormat = FilterConstants.Format_RGBA;

        // 90 degrees maps (x, y) to (height - y, x). Other angles except 270 leave the points
        // unchanged.
        if (m_angle == 90) {
            for (int k = 0; k < m_pointNum; k++) {
                float tmpx = faceInfo[k * 2];
                float tmpy = faceInfo[k * 2 + 1];
                faceInfo[k * 2] = height - tmpy;
                faceInfo[k * 2 + 1] = tmpx;
            }
        } else if (m_angle == 270) {
            // Net result: x becomes height - y and y becomes width - x. With width 720 and height
            // 1280, (100, 200) becomes (1080, 620).
            for (int k = 0; k < m_pointNum; k++) {
                float tmpx = faceInfo[k * 2];
                float tmpy = faceInfo[k * 2 + 1];
                faceInfo[k * 2] = tmpy;
                faceInfo[k * 2 + 1] = width - tmpx;

                int w = height;//=width_beforeRotate
                faceInfo[k * 2] = w - faceInfo[k * 2];
            }
        }

        //给素材设置位置
        resourceVertexPosition = new ResourceVertexPosition();
        //鼻尖
        PasterPoint point4 = new PasterPoint(faceInfo[54], faceInfo[55]);
        //计算眼睛的中心点
        float x1 = (faceInfo[43 * 2] + faceInfo[44 * 2] + faceInfo[46 * 2] + faceInfo[47 * 2]) * 0.25f;
        // Index 43 * 2 is landmark 43's x, so each average reads four landmarks. The nose tip
        // above reads landmark 27 at indices 54 and 55.
        float y1 = (faceInfo[43 * 2 + 1] + faceInfo[44 * 2 + 1] + faceInfo[46 * 2 + 1] + faceInfo[47 * 2 + 1]) * 0.25f;
        PasterPoint point1 = new PasterPoint(x1, y1);

        //嘴唇中心
        float x6 = (faceInfo[62 * 2] + faceInfo[66 * 2]) * 0.5f;
        float y6 = (faceInfo[62 * 2 + 1] + faceInfo[66 * 2 + 1]) * 0.5f;
        PasterPoint point6 = new PasterPoint(x6, y6);

        //基准长度x
        float PitchUnitLength = Math.abs(point4.x - point1.x);
        // The horizontal nose-to-eye and vertical nose-to-lip distances scale the sticker and its
        // offset, so it follows face size.
        float PitchUnitLengthY = Math.abs(point4.y - point6.y);//垂直方向单位：y坐标

        //贴纸素材宽高设置
        float deltaVertexX = config.fw * PitchUnitLength;  //gif宽
        // Height keeps the frame's aspect ratio. With fw 3 and a unit of 40, the width is 120; a
        // 200x100 frame then gets height 60.
        float deltaVertexY = config.h * deltaVertexX / config.w; //gif高
        // 相对鼻尖
        PasterPoint gifOffsetPoint = new PasterPoint(config.fx * PitchUnitLength, config.fy * PitchUnitLengthY);

        //以鼻尖为中心
        PasterPoint gifPoint0 = new PasterPoint(point4.x - deltaVertexX * 0.5f, point4.y - deltaVertexY * 0.5f);
        // The four corners of a rectangle centred on the nose tip, before the offset is applied.
        PasterPoint gifPoint1 = new PasterPoint(point4.x + deltaVertexX * 0.5f, point4.y - deltaVertexY * 0.5f);
        PasterPoint gifPoint2 = new PasterPoint(point4.x - deltaVertexX * 0.5f, point4.y + deltaVertexY * 0.5f);
        PasterPoint gifPoint3 = new PasterPoint(point4.x + deltaVertexX * 0.5f, point4.y + deltaVertexY * 0.5f);

        // Passes the detection result to the renderer alongside the vertices.
        resourceVertexPosition.bIfAvailable = result;
        //gif相对于最终贴纸偏移的方向：通过符号+-描述
        resourceVertexPosition.fLeftBottomPoint_X = (gifPoint2.x + gifOffsetPoint.x) * scaleW;
        // The offset is added on x but subtracted on y, and every corner is then multiplied by
        // scaleW or scaleH. A gifPoint2 of (100, 200) with offset (10, 20) and scale 1 gives (110,
        // 180).
        resourceVertexPosition.fLeftBottomPoint_Y = (gifPoint2.y - gifOffsetPoint.y) * scaleH;
        resourceVertexPosition.fRightBottomPoint_X = (gifPoint3.x + gifOffsetPoint.x) * scaleW;
        resourceVertexPosition.fRightBottomPoint_Y = (gifPoint3.y - gifOffsetPoint.y) * scaleH;
        resourceVertexPosition.fLeftUpPoint_X = (gifPoint0.x + gifOffsetPoint.x) * scaleW;
        resourceVertexPosition.fLeftUpPoint_Y = (gifPoint0.y - gifOffsetPoint.y) * scaleH;
        resourceVertexPosition.fRightUpPoint_X = (gifPoint1.x + gifOffsetPoint.x) * scaleW;
        resourceVertexPosition.fRightUpPoint_Y = (gifPoint1.y - gifOffsetPoint.y) * scaleH;
        // The effect is added on the first drawn frame, not when the item is set.
        if (effectAdded == false) {
            context.mFilterAdapter.addPasterEffect();
            effectAdded = true;
        }
        // Submits the chosen frame and its corners on every successful call.
        AlBeautify.UpdateUsrImgResInfoForChartletEffect(true, outPut, true, resourceVertexPosition);
        return true;
    }

    /**
     * Receives the raw face-detected flag on each setFaceInfo call that has resources ready.
     */
    public interface FaceStateListener {
        void faceStateCallback(boolean hasFace);
    }
}

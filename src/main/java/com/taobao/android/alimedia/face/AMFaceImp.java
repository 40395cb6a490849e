/*
 * Holds one detected face as a pose and landmark record plus a set of action flags, and answers
 * the IAMFace queries from them. The geometry getters return null or zero while faceInfo is null,
 * and the GL variants return fixed empty results.
 */
package com.taobao.android.alimedia.face;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * 人脸及人脸信息的数据结构
 */
public class AMFaceImp implements IAMFace {

    /**
     * 人脸信息
     */
    public AMFaceInfo faceInfo;

    /**
     * 人脸动作信息
     */
    public AMFaceActionInfo faceActionInfo;

    public AMFaceInfo getFaceInfo() {
        return faceInfo;
    }

    @Override
    public IAMFace clone() {
        // Object.clone copies field references, so the copy shares the same faceInfo and
        // faceActionInfo objects; if cloning is refused, the stack trace is printed and null is
        // returned.
        IAMFace cloneFace = null;
        try {
            cloneFace = (IAMFace) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloneFace;
    }

    @Override
    public RectF getRect() {
        return (faceInfo != null) ? faceInfo.getFaceRect() : null;
    }

    @Override
    public int getPointsCount() {
        return (faceInfo != null) ? faceInfo.getFacePonitCount() : 0;
    }

    @Override
    public PointF[] getPoints() {
        return (faceInfo != null) ? faceInfo.getFacePonits() : null;
    }

    @Override
    public void calculateOpenGLPoints() {

    }

    @Override
    public RectF getGLRect() {
        return null;
    }

    @Override
    public PointF[] getGLPoints() {
        return new PointF[0];
    }

    @Override
    public float getPitch() {
        return faceInfo != null ? faceInfo.getPitch() : 0;
    }

    @Override
    public float getYaw() {
        return faceInfo != null ? faceInfo.getYaw() : 0;
    }

    @Override
    public float getRoll() {
        return faceInfo != null ? faceInfo.getRoll() : 0;
    }

    @Override
    public boolean getFaceAction(int type) {
        // Action codes map as 1 open mouth, 2 TiaoMei, 3 ZhaYan, 4 nod, 5 raised head, 6 turn
        // left, 7 turn right, 8 open eye; any other code, or a null faceActionInfo, gives false.
        if(faceActionInfo != null){
            switch (type) {
                case 2:
                    return faceActionInfo.isTiaoMei();
                case 3:
                    return faceActionInfo.isZhaYan();
                case 4:
                    return faceActionInfo.isNodHead();
                case 5:
                    return faceActionInfo.isRaisedHead();
                case 1:
                    return faceActionInfo.isOpenMouth();
                case 8:
                    return faceActionInfo.isOpenEye();
                case 6:
                    return faceActionInfo.isTurnLeft();
                case 7:
                    return faceActionInfo.isTurnRight();
            }
        }
        return false;
    }

}

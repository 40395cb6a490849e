// Stand-in for the MNN kit's per-face result com.taobao.android.alinnkit.entity.FaceDetectionReport
// (track id, score, bounds, landmark points and head pose of one detected face).
package com.taobao.android.alinnkit.entity;

import android.graphics.Rect;

public class FaceDetectionReport {
    public int faceID;
    public float score;
    public Rect rect;
    public float[] keyPoints;
    public float yaw;
    public float pitch;
    public float roll;
}

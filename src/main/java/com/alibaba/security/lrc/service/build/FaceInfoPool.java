/*
 * Uploads face records for a live stream through MtopHttpClient. reportNewFace sends each new face
 * at once as a one-item TYPE_NEW batch. reportOldFace buffers faces and sends them as a TYPE_OLD
 * batch once ten have piled up, and flush sends whatever remains. init must create the uploader
 * before any report.
 */
package com.alibaba.security.lrc.service.build;

import android.content.Context;

import com.alibaba.security.ccrc.common.log.Logging;
import com.alibaba.security.ccrc.common.util.JsonUtils;
import com.alibaba.security.lrc.manager.action.model.FVmContentData;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸流水上报
 */
public class FaceInfoPool {

    public static final String TAG = "FVmInfoPool";

    public static final int BATCH_SIZE = 10;

    public static final int TYPE_NEW = 0;

    public static final int TYPE_OLD = 1;

    /**
     * Old faces waiting for a batch; the list is emptied after each batch is handed to the
     * uploader.
     */
    public final List<Object> pendingFaces = new ArrayList<Object>();

    public MtopHttpClient uploader;
    /**
     * Live id used only by flush; reportOldFace batches use the liveId passed by the caller
     * instead.
     */
    public long liveNumId;

    public static FaceInfoPool getInstance() {
        return FaceInfoPool.FaceInfoPoolHolder.getInstance();
    }

    private static final class FaceInfoPoolHolder {
        static final FaceInfoPool INSTANCE = new FaceInfoPool();

        private static FaceInfoPool getInstance() {
            return INSTANCE;
        }
    }

    public FaceInfoPool() {
    }


    private FVmContentData buildContentData(long liveId, List<Object> fmInfoList, int type) {
        FVmContentData contentData = new FVmContentData();
        contentData.setLiveNumId(liveId);
        contentData.setType(type);
        // The face list is stored as one JSON string in fList rather than as structured items.
        contentData.setfList(JsonUtils.toJSONString(fmInfoList));
        return contentData;
    }

    private void flushPending(long liveId) {
        if (pendingFaces.isEmpty()) {
            return;
        }
        FVmContentData contentData = buildContentData(liveId, pendingFaces, TYPE_OLD);
        FaceIncrementRequest uploadRequest = new FaceIncrementRequest(contentData);
        uploader.upload(uploadRequest, new ReportOldFaceCallback(this));
        // Cleared only after upload returns; if building or upload throws, the clear is skipped
        // and the faces stay for the next batch.
        pendingFaces.clear();
    }

    public void setLiveNumId(long liveNumId) {
        this.liveNumId = liveNumId;
    }

    public void reportNewFace(long liveId, Object faceInfo) {
        if (faceInfo == null) {
            return;
        }
        try {
            List<Object> list = new ArrayList<>();
            list.add(faceInfo);
            FVmContentData contentData = buildContentData(liveId, list, TYPE_NEW);
            FaceIncrementRequest uploadRequest = new FaceIncrementRequest(contentData);
            // Any failure, including an uploader that init never created, is logged here rather
            // than thrown.
            uploader.upload(uploadRequest, new ReportNewFaceCallback(this));
        } catch (Throwable t) {
            Logging.e(TAG, "reportNewFace", t);
        }
    }

    public synchronized void init(Context context) {
        // Only the first call creates the client; later calls with another context keep the first
        // one.
        if (uploader == null) {
            uploader = new MtopHttpClient(context);
        }
    }

    public void flush() {
        try {
            // Every error during the final flush is swallowed, so stop cannot fail here.
            flushPending(liveNumId);
        } catch (Throwable ignored) {
            //do nothing
        }
    }

    /**
     * 上报老人脸数据
     *
     * @param liveId   pid
     * @param faceInfo face info
     */
    public void reportOldFace(long liveId, Object faceInfo) {
        if (faceInfo == null) {
            return;
        }
        try {
            pendingFaces.add(faceInfo);
            // For example, after the ninth face the list holds nine and nothing is sent; the tenth
            // face triggers an upload of all ten and empties the list.
            if (pendingFaces.size() >= BATCH_SIZE) {
                flushPending(liveId);
            }
        } catch (Throwable t) {
            Logging.e(TAG, "reportOldFace", t);
        }
    }
}

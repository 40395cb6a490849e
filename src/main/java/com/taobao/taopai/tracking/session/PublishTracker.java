/*
 * Turns publish and upload callbacks into Mission logs. Each start becomes a debug entry under
 * "publish", "uploadImage" or "uploadVideo", each success becomes an event with parameters under
 * the same key, and each error becomes a failed result carrying the throwable. The Mission comes
 * from the session's services and is neither activated nor timed here.
 */
package com.taobao.taopai.tracking.session;

import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.file.TrackGroupFactory;
import com.taobao.taopai.tracking.Mission;
import com.taobao.taopai.tracking.MissionListener;
import com.taobao.tixel.dom.v1.Track;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PublishTracker implements MissionListener {
    private Mission reporter;

    public PublishTracker(Session session) {
        this.reporter = session.getServices().createMonitor(session);
    }

    @Override
    public void onPublishStart() {
        reporter.logDebug("publish");
    }

    @Override
    public void onPublishSuccess(String id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("videoId", id);
        reporter.logEventWithParams("publish", params);
    }

    @Override
    public void onPublishError(Throwable throwable) {
        reporter.logEventResult("publish", false, throwable);
    }

    @Override
    public void onImageUploadStart(String file) {
        reporter.logDebug("uploadImage");
    }

    @Override
    public void onImageUploaded(String file, String code) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The second argument is stored under imageUrl.
        params.put("imageUrl", code);
        try {
            // File.length returns 0 for a missing file rather than throwing; the catch covers
            // failures such as a null path, which leave fileSize out of the map.
            params.put("fileSize", new File(file).length());
        } catch (Exception e) {

        }
        reporter.logEventWithParams("uploadImage", params);
    }

    @Override
    public void onImageUploadError(Throwable throwable) {
        reporter.logEventResult("uploadImage", false, throwable);
    }

    @Override
    public void onVideoUploadStart(String file) {
        reporter.logDebug("uploadVideo");
    }

    @Override
    public void onVideoUploaded(String file, String url, String code) {
        // Reads the uploaded file's tracks so the event carries a description of the media; unlike
        // the image case, a failure here is not caught and reaches the caller.
        Track trackGroup = TrackGroupFactory.createTrackGroupFromFile(file);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mediaTrack", trackGroup);
        // The last argument is logged as fileId and the url as videoUrl.
        params.put("fileId", code);
        params.put("videoUrl", url);
        reporter.logEventWithParams("uploadVideo", params);
    }

    @Override
    public void onVideoUploadError(Throwable throwable) {
        reporter.logEventResult("uploadVideo", false, throwable);
    }
}

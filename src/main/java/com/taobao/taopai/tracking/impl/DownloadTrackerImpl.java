/*
 * Reports a file fetcher's download lifecycle (start, success, failure) to a monitoring Mission
 * that is created through the fetcher's session client. Every callback first reads the fetcher's
 * fetch type and does nothing when it is empty or when no mission exists. Otherwise the event name
 * is "download" followed by the fetch type. Success events can carry a tid, taken from the extra
 * object when it implements GetTidListener.
 */
package com.taobao.taopai.tracking.impl;

import android.text.TextUtils;

import com.taobao.taopai.business.music.helper.FileFetcher;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.tracking.DownloadTracker;
import com.taobao.taopai.tracking.Mission;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DownloadTrackerImpl implements DownloadTracker {

    public static final String PREFIX = "download";

    public static final String KEY_TID = "tid";

    private FileFetcher mFileFetcher;

    private Mission mTixelMission;

    private Object mExtraObject;

    public DownloadTrackerImpl(FileFetcher fileFetcher, Object extraObject) {
        mFileFetcher = fileFetcher;
        mExtraObject = extraObject;

        SessionClient sessionClient = fileFetcher.getSessionClient();
        if (null == sessionClient) {
            return;
        }

        // The mission stays null when the fetcher has no session client, which turns every
        // callback into a no-op.
        mTixelMission = sessionClient.getServices().createMonitor(sessionClient);
    }

    @Override
    public void onStart() {
        String fetchType = mFileFetcher.getFetchType();
        if (TextUtils.isEmpty(fetchType)) {
            return;
        }
        if (null != mTixelMission) {
            // For example, a fetch type of "font" logs the name "downloadfont".
            mTixelMission.logDebug(PREFIX + fetchType);
        }
    }

    @Override
    public void onSuccess() {
        String fetchType = mFileFetcher.getFetchType();
        if (TextUtils.isEmpty(fetchType)) {
            return;
        }
        if (null != mTixelMission) {
            Map<String, Object> params = new HashMap<>();
            // The extra object is optional; when it is null or of any other type, the event is
            // logged with an empty params map.
            if (null != mExtraObject && mExtraObject instanceof GetTidListener) {
                params.put(KEY_TID, ((GetTidListener) mExtraObject).getTid());
            }
            mTixelMission.logEventWithParams(PREFIX + fetchType, params);
        }
    }

    @Override
    public void onFailure(String message) {
        String fetchType = mFileFetcher.getFetchType();
        if (TextUtils.isEmpty(fetchType)) {
            return;
        }
        if (null != mTixelMission) {
            // The failure message is wrapped in an IOException so the mission records it as an
            // error alongside the false result flag (the mission's event result carries no tid).
            mTixelMission.logEventResult(PREFIX + mFileFetcher.getFetchType(), false, new IOException(message));
        }
    }

    public interface GetTidListener {

        /**
         * @return tid reported with the download events
         */
        String getTid();
    }
}

/*
 * Collects details of the current video or image output and reports them to the rest of the app as
 * JSON strings in local broadcasts. For video, the calls run in this order: setRecordInfo or
 * setImportInfo resets the state and records the source; setEditInfo, setTimeRange and
 * resetTimeRange may then describe the edited file and the trim; finally sendVideoInfo reports the
 * result. Images skip the stored state and are sent straight from the list they are given. The
 * single instance keeps its state in plain fields that every caller shares.
 */
package com.taobao.taopai.business.report;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.report.config.Config2;
import com.taobao.taopai.business.report.model.ReportState;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.log.Logger;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.util.List;

public class InfoCollector {
    public static final String ACTION_REPORT_VIDEO = "action_report_video";
    public static final String KEY_REPORT_VIDEO = "key_report_video";

    public static final String ACTION_REPORT_IMG = "action_report_img";
    public static final String KEY_REPORT_IMG = "key_report_img";


    /**
     * Cleared only by setRecordInfo and setImportInfo, so its values persist across sends until
     * the next of those calls.
     */
    private ReportState state = new ReportState();
    private Config2 config = new Config2();


    /**
     * Holder idiom: the class loader creates the instance on the first getInstance call, which
     * makes creation lazy and happen once, without explicit locks.
     */
    private static final class SingletonHolder {
        private static InfoCollector instance = new InfoCollector();
    }

    private InfoCollector() {
    }

    public static InfoCollector getInstance() {
        return SingletonHolder.instance;
    }


    public void setRecordInfo(Project project, String path) {
        try {
            // Clears any earlier import data, so originPath, originStart and originDuration are
            // empty or zero for a recording. Exceptions, such as a null project or document, are
            // swallowed and can leave the state partly filled.
            state.reset();
            state.type = "record";
            state.path = path;
            // The document duration is scaled by 1000 before it is stored, and the trim range
            // starts out covering the whole duration.
            state.duration = project.getDocument().getDuration() * 1000.0F;
            state.range.duration = state.duration;
        } catch (Exception e) {

        }
    }

    /**
     * 导入视频参数
     */
    public void setImportInfo(VideoInfo info) {
        // A null info returns before reset, so the previous state is left untouched.
        if (info == null) {
            return;
        }
        try {
            state.reset();
            state.type = "import";
            state.originPath = info.getPath();
            state.originDuration = info.getDuration();
            // sendVideoInfo adds this in-point to the range start, so the reported times are
            // measured on the source file.
            state.originStart = info.inPoint;
        } catch (Exception e) {

        }
    }

    public void setEditInfo(Project project) {
        try {
            // Expects the first child of the document element's first child to be a VideoTrack.
            // Any other shape throws, and the exception is swallowed, which leaves the previous
            // path in place. There is no reset here, so import fields set earlier are kept.
            state.path = ((VideoTrack) project.getDocument().getDocumentElement().getFirstChild().getFirstChild()).getPath();
            state.duration = project.getDocument().getDuration() * 1000.0F;
            state.range.duration = state.duration;
        } catch (Exception e) {
        }
    }


    /**
     * Only stores the clip bounds. They change startTime and duration only when resetTimeRange
     * runs.
     */
    public void setTimeRange(long startTime, long endTime) {
        state.range.setRange(startTime, endTime);
    }

    /**
     * 将裁剪区间应用到开始时间和时长
     */
    public void resetTimeRange() {
        state.range.applyOffset();
    }


    /**
     * The float fields are cut to whole numbers by a long cast and sent as strings. endTime is
     * range start plus originStart plus range duration. For example, originStart 2000, range start
     * 500 and duration 3000 give startTime 2500 and endTime 5500. Failures are logged, not thrown.
     */
    public void sendVideoInfo(Context context) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("origin_path", state.originPath);
            obj.put("origin_duration", String.valueOf((long) state.originDuration));
            obj.put("origin_start", String.valueOf((long) state.originStart));
            obj.put("path", state.path);
            obj.put("duration", String.valueOf((long) state.duration));
            obj.put("startTime", String.valueOf((long) (state.range.startTime + state.originStart)));
            obj.put("endTime", String.valueOf((long) (state.range.startTime + state.originStart + state.range.duration)));
            obj.put("type", state.type);
            Intent intent = new Intent();
            intent.setAction(ACTION_REPORT_VIDEO);
            intent.putExtra(KEY_REPORT_VIDEO, obj.toJSONString());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
            Logger.errorWithCause("InfoCollect", "sendVideoInfo", e);
        }
    }

    public void sendImageInfo(Context context, List<MediaImage> imageList) {
        // Null or empty lists send nothing. Null entries are skipped, so a list that holds only
        // nulls still broadcasts an empty array.
        if (imageList != null && imageList.size() > 0) {
            try {
                JSONArray array = new JSONArray();
                for (MediaImage image : imageList) {
                    if (image != null) {
                        JSONObject obj = new JSONObject();
                        obj.put("path", image.getPath());
                        obj.put("width", image.getWidth());
                        obj.put("height", image.getHeight());
                        array.add(obj);
                    }
                }

                Intent intent = new Intent();
                intent.setAction(ACTION_REPORT_IMG);
                intent.putExtra(KEY_REPORT_IMG, array.toJSONString());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } catch (Exception e) {
                Logger.errorWithCause("InfoCollect", "sendImageInfo", e);
            }
        }
    }

}

package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A voice message (type 104): the audio's url, duration, size, suffix and file id in the body; its path on this device in the local data until it is uploaded.
 */
public class NewAudioMsgBody extends BaseMsgBody {

    private Map<String, Object> localData;

    public NewAudioMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData);
        this.localData = localData != null ? localData : new HashMap<String, Object>();
    }

    /** The values that stay on this device (local paths), sent as the message's local ext. */
    public Map<String, Object> getLocalData() {
        return localData;
    }

    public String getUrl() {
        return ValueUtil.getString(originData, "url");
    }

    public void setUrl(String url) {
        originData.put("url", url);
    }

    public int getDuration() {
        return ValueUtil.getInteger(originData, "duration");
    }

    public void setDuration(int duration) {
        originData.put("duration", duration);
    }

    public long getSize() {
        return ValueUtil.getLong(originData, "size");
    }

    public void setSize(long size) {
        originData.put("size", size);
    }

    public String getSuffix() {
        return ValueUtil.getString(originData, "suffix");
    }

    public void setSuffix(String suffix) {
        originData.put("suffix", suffix);
    }

    public String getFileId() {
        return ValueUtil.getString(originData, "fileId");
    }

    public void setFileId(String fileId) {
        originData.put("fileId", fileId);
    }

    public String getAudioLocalPath() {
        return ValueUtil.getString(localData, "audioLocalPath");
    }

    public void setAudioLocalPath(String audioLocalPath) {
        localData.put("audioLocalPath", audioLocalPath);
    }
}

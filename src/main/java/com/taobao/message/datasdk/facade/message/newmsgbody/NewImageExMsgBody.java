package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * An animated emoji message (type 103): the picture's url, gif url, size, MIME type and file id.
 */
public class NewImageExMsgBody extends BaseMsgBody {

    private Map<String, Object> localData;

    public NewImageExMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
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

    public String getGifUrl() {
        return ValueUtil.getString(originData, "gifUrl");
    }

    public void setGifUrl(String gifUrl) {
        originData.put("gifUrl", gifUrl);
    }

    public int getWidth() {
        return ValueUtil.getInteger(originData, "width");
    }

    public void setWidth(int width) {
        originData.put("width", width);
    }

    public int getHeight() {
        return ValueUtil.getInteger(originData, "height");
    }

    public void setHeight(int height) {
        originData.put("height", height);
    }

    public String getMimeType() {
        return ValueUtil.getString(originData, "mimeType");
    }

    public void setMimeType(String mimeType) {
        originData.put("mimeType", mimeType);
    }

    public String getFileId() {
        return ValueUtil.getString(originData, "fileId");
    }

    public void setFileId(String fileId) {
        originData.put("fileId", fileId);
    }

    /** The emoji's name, shown as "[name]" in summaries. */
    public String getName() {
        return ValueUtil.getString(originData, "name");
    }
}

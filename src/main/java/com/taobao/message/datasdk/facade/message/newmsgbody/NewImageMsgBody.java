/*
 * Wraps two maps behind typed getters and setters: originData, inherited from BaseMsgBody, holds
 * what travels in the message body, and localData holds what stays on the device. Every getter
 * reads its key from one map on each call and every setter puts straight into it, so no value is
 * cached here and changes show through the maps to anyone else holding them. Which map a key is
 * written to decides whether it travels: "original" goes in the body, while "hideMessageBubble",
 * "localUrl" and "localThumbnailPath" stay local.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * An image message (type 102): the picture's url, size and file id in the body; the path of the picture on this device and its thumbnail in the local data until it is uploaded.
 */
public class NewImageMsgBody extends BaseMsgBody {

    /**
     * Never null once constructed; it may be the very map the caller passed in, so local setters
     * also change that caller's map.
     */
    private Map<String, Object> localData;

    public NewImageMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData);
        // A null argument becomes a fresh empty HashMap so the local setters can put without a
        // null check; a non-null map is kept by reference, not copied.
        this.localData = localData != null ? localData : new HashMap<String, Object>();
    }

    /** The values that stay on this device (local paths), sent as the message's local ext. */
    public Map<String, Object> getLocalData() {
        // The live map is returned, so puts made through it are seen by the local getters.
        return localData;
    }

    public String getUrl() {
        return ValueUtil.getString(originData, "url");
    }

    public void setUrl(String url) {
        originData.put("url", url);
    }

    public int getWidth() {
        return ValueUtil.getInteger(originData, "width");
    }

    public void setWidth(int width) {
        // Autoboxing stores an Integer here, which getWidth reads back through
        // ValueUtil.getInteger.
        originData.put("width", width);
    }

    public int getHeight() {
        return ValueUtil.getInteger(originData, "height");
    }

    public void setHeight(int height) {
        originData.put("height", height);
    }

    public String getSuffix() {
        return ValueUtil.getString(originData, "suffix");
    }

    public void setSuffix(String suffix) {
        originData.put("suffix", suffix);
    }

    public long getSize() {
        return ValueUtil.getLong(originData, "size");
    }

    public void setSize(long size) {
        // A long autoboxes to Long, matching the ValueUtil.getLong read in getSize.
        originData.put("size", size);
    }

    public String getFileId() {
        return ValueUtil.getString(originData, "fileId");
    }

    public void setFileId(String fileId) {
        originData.put("fileId", fileId);
    }

    public boolean isOriginal() {
        return ValueUtil.getBoolean(originData, "original");
    }

    public void setOriginal(boolean original) {
        originData.put("original", original);
    }

    public boolean isHideMessageBubble() {
        // Read from localData, not originData, so this flag is never part of the body.
        return ValueUtil.getBoolean(localData, "hideMessageBubble");
    }

    public void setHideMessageBubble(boolean hideMessageBubble) {
        localData.put("hideMessageBubble", hideMessageBubble);
    }

    public String getLocalUrl() {
        return ValueUtil.getString(localData, "localUrl");
    }

    /**
     * Kept beside "url" in the body: the local path and the url are separate keys, and setting one
     * leaves the other as it is.
     */
    public void setLocalUrl(String localUrl) {
        localData.put("localUrl", localUrl);
    }

    public String getLocalThumbnailPath() {
        return ValueUtil.getString(localData, "localThumbnailPath");
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        localData.put("localThumbnailPath", localThumbnailPath);
    }
}

/*
 * Mutable value object for one chat message that backs the audio, file-transfer, geo, image,
 * offline and video interfaces from one set of fields. Several interface names map onto a single
 * field: duration reads playTime, subtype reads msgType, video id reads msgId and file meta reads
 * content. Instances are filled with setters after construction. The class orders itself by send
 * time in milliseconds through compareTo, not by msgId or the seconds-based time field.
 */
package com.taobao.message.datasdk.ext.wx.model;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.taobao.message.datasdk.ext.wx.model.base.IAudioMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IFileTransferMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IGeoMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IImageContentMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IImageMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IOfflineMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IVideoMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageItem implements IAudioMsg, IFileTransferMsg, IGeoMsg, IImageContentMsg, IImageMsg,
        IOfflineMsg, IVideoMsg, Comparable {
    /**
     * Most String fields start as empty strings, so their getters return "" before any setter
     * runs; mFrom, targetId, service, degradeText and tribeName start as null.
     */
    private     String      fileHash = "";
    private     String      mFrom;
    private     String      imagePreviewUrl = "";
    private     String      authorName = "";
    private     String      authorId = "";

    /**
     * Backs getSubType and setSubType; there is no separate subtype field.
     */
    private     int          msgType;
    private     int          fileSize;
    /**
     * Starts at 0, which IMsg documents as not read.
     */
    private     int          readStatus = 0;
    private     int          height;
    /**
     * Public and defaulting to 0, so it can be written directly as well as through
     * setCustomMsgSubType.
     */
    public      int          mCustomMsgSubType;
    private     int          width;
    private     int           ftsport;
    /**
     * Defaults to 0, which equals IMsg.MSG_DIRECTION_SEND, so an item whose direction is never set
     * reports itself as sent.
     */
    private     int          direction;
    /**
     * Backs getDuration and setDuration.
     */
    private     int          playTime;
    private     int        unreadCount;
    private     int        readCount;
    private     int         security;

    /**
     * Stored apart from msgId; setting one never changes the other.
     */
    private     long             mRealMsgId;
    /**
     * Independent of msgSendTimeMillis: setTime does not update the millisecond value that
     * compareTo uses, and setMillisecondTime does not update this field.
     */
    private     long             time;
    private     long             msgId;
    private     long             msgSendTimeMillis;

    private     String     changerId = "";
    private     String     changerName  = "";
    private     String     content = "";
    private     String     ftsip = "";
    private     String     ssession = "";
    private     String     mimeType = "";
    private     String     md5 = "";
    private     String     targetId;
    private     String     service;
    private     String     degradeText;
    private    int        serviceType;
    private    String        tribeName;
    private    double        longitude;
    private    double        latitude;
    private    int           tribeType;
    private    boolean          mIsOfflineMsg;

    private     byte [] blob = new byte[0];
    /**
     * Never initialized, so getSecurityTips returns null until setSecurityTips is called.
     */
    private     List<String> securityTips;

    /**
     * Starts as an empty HashMap, and getMsgExtInfo hands out this same map, so callers that put
     * entries into it modify this item.
     */
    private     Map<String, String> msgExInfo = new HashMap<String, String>();
    /**
     * Defaults to the big-image resolution until setSendImageResolutionType changes it.
     */
    private     WxEnum.SendImageResolutionType imageResolutionType = WxEnum.SendImageResolutionType.BIG_IMAGE;
    public MessageItem(long msgId) {
        this.msgId = msgId;
    }

    /**
     * Leaves msgId at 0; the DynamicMsg copy constructor goes through this form and sets the id
     * afterwards.
     */
    public MessageItem() {
    }

    public int getTribeType() {
        return tribeType;
    }

    public void setTribeType(int tribeType) {
        this.tribeType = tribeType;
    }

    @Override
    public int getDuration() {
        return playTime;
    }

    public void setDuration(int duration) {
        this.playTime = duration;
    }

    @Override
    public List<String> getSecurityTips() {
        return securityTips;
    }

    public void setSecurityTips(List<String> tips) {
        securityTips = tips;
    }

    @Override
    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    @Override
    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setRealMsgId(long realMsgId) {
        this.mRealMsgId = realMsgId;
    }

    @Override
    public long getRealMsgId() {
        return mRealMsgId;
    }

    @Override
    public long getTime() {
        return this.time;
    }

    @Override
    public long getMillisecondTime() {
        return msgSendTimeMillis;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getAuthorId() {
        return this.authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public int getSubType() {
        return this.msgType;
    }

    @Override
    public void setSubType(int type) {
        this.msgType = type;
    }

    @Override
    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public int getDirection() {
        return this.direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void setMsgReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    @Override
    public int getMsgReadStatus() {
        return this.readStatus;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void setPreviewUrl(String url) {
        imagePreviewUrl = url;
    }

    @Override
    public String getPreviewUrl() {
        return imagePreviewUrl;
    }

    @Override
    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String name) {
        authorName = name;
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

    public void setFtsip(String ftsip) {
        this.ftsip = ftsip;
    }

    public void setFtsport(int ftsport) {
        this.ftsport = ftsport;
    }

    public void setSsession(String ssession) {
        this.ssession = ssession;
    }

    public void setFileHash(String hash) {
        this.fileHash = hash;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public boolean isOffline() {
        return mIsOfflineMsg;
    }

    public void setIsOffline(boolean isOffline) {
        this.mIsOfflineMsg = isOffline;
    }

    @Override
    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        this.mFrom = from;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public WxEnum.SendImageResolutionType getSendImageResolutionType() {
        return imageResolutionType;
    }

    @Override
    public void setSendImageResolutionType(WxEnum.SendImageResolutionType type) {
        imageResolutionType = type;
    }

    @Override
    public Map<String, String> getMsgExtInfo() {
        return msgExInfo;
    }

    @Override
    public int getCustomMsgSubType() {
        return mCustomMsgSubType;
    }

    /**
     * Public and starting at DEFAULT; getShowType and setShowType read and write it.
     */
    public WxEnum.MessageShowType mShowType = WxEnum.MessageShowType.DEFAULT;

    @Override
    public WxEnum.MessageShowType getShowType() {
        return mShowType;
    }

    @Override
    public void setShowType(WxEnum.MessageShowType type) {
        mShowType = type;
    }

    public void setCustomMsgSubType(int customMsgSubType) {
        mCustomMsgSubType = customMsgSubType;
    }

    /**
     * Replaces the map reference without copying, so later changes to the caller's map show
     * through here; passing null makes getMsgExtInfo return null.
     */
    public void setMsgExtInfo(Map<String, String> msgExInfo) {
        this.msgExInfo = msgExInfo;
    }

    /**
     * The video id is the msgId field itself, so setVideoId and setMsgId overwrite each other.
     */
    @Override
    public long getVideoId() {
        return this.msgId;
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public String getDegradeText() {
        return degradeText;

    }

    public void setService(String _service) {
        this.service = _service;
    }

    public void setDegradeText(String _degradeText) {
        this.degradeText = _degradeText;
    }

    public void setVideoId(long id) {
        this.msgId = id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setMillisecondTime(long millisTime) {
        this.msgSendTimeMillis = millisTime;
    }

    /**
     * File meta shares the content field: setFileMeta and setContent overwrite each other, and
     * getContent returns the same text.
     */
    @Override
    public String getFileMeta() {
        return content;
    }

    public void setFileMeta(String meta) {
        this.content = meta;
    }

    /**
     * Orders by getMillisecondTime and reduces the difference to -1, 0 or 1. For example, 1500 ms
     * against 1200 ms gives 300, so the result is 1. A target that is not a MessageItem compares
     * as equal (0). msgId plays no part, so two different messages with the same millisecond time
     * also return 0.
     */
    @Override
    public int compareTo(@NonNull Object target) {
        if (target instanceof MessageItem) {
            MessageItem item = (MessageItem) target;
            long result = this.getMillisecondTime() - item.getMillisecondTime();
            if (result > 0) {
                return 1;
            } else if (result < 0) {
                return -1;
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Prints a subset of fields for logging; media fields such as size, dimensions, coordinates
     * and URLs are left out.
     */
    @Override
    public String toString() {
        return "MessageItem{" +
                "msgId=" + msgId +
                ", mRealMsgId=" + mRealMsgId +
                ", time=" + time +
                ", authorId='" + authorId + '\'' +
                ", authorName='" + authorName + '\'' +
                ", content='" + content + '\'' +
                ", msgType=" + msgType +
                ", msgExInfo=" + msgExInfo +
                ", targetId='" + targetId + '\'' +
                ", msgSendTimeMillis=" + msgSendTimeMillis +
                '}';
    }
}

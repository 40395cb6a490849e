/*
 * Mutable request data object for one remote call through the mtop SDK. It holds its API name,
 * version, two request flags and four numeric parameters, all read and written through unchecked
 * getters and setters.
 */
package com.taobao.tblive_common.adapter;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoBlackUserRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.dreamweb.live.comment.black.user.add";
    private String VERSION = "1.0";
    /**
     * This request object defaults the ecode flag to true, unlike the group request object in this
     * package, which sets it false. Both flags stay changeable through their setters.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Each parameter is a primitive long starting at 0L, so it can never be null, and an unset
     * parameter reads back as zero.
     */
    private long blackUserId = 0L;
    private long commentId = 0L;
    private long type = 0L;
    private long liveId = 0L;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public long getBlackUserId() {
        return blackUserId;
    }

    public void setBlackUserId(long blackUserId) {
        this.blackUserId = blackUserId;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }
}

/*
 * Records one friend request: its RelationVerifyParam, the verification type, the request message,
 * the handling status, the creation time and an extra map. The no-argument constructor sets
 * verifyType to VerifyType.DIRECT and status to HandleVerifyType.NORMAL. The full constructor
 * stores whatever it is given, null included.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

/**
 * @desc: 好友请求验证
 */
@Keep
public final class RelationVerify implements Serializable {

    /**
     * A named createTime value of -1, kept separate from the field's default of 0. This class
     * itself never assigns or reads it.
     */
    public static final long CREATE_TIME_CURRENT = -1;

    public RelationVerifyParam relationVerifyParam;
    public VerifyType verifyType = VerifyType.DIRECT;
    public String verifyMsg;
    public HandleVerifyType status = HandleVerifyType.NORMAL;
    public long createTime = 0;
    public HashMap<String, Object> ext;

    public RelationVerify() {

    }

    /**
     * No argument is checked. Passing null for verifyType or status replaces the defaults with
     * null.
     */
    public RelationVerify(RelationVerifyParam relationVerifyParam, VerifyType verifyType, String verifyMsg,
                          HandleVerifyType status, long createTime, HashMap<String, Object> ext) {
        this.relationVerifyParam = relationVerifyParam;
        this.verifyType = verifyType;
        this.verifyMsg = verifyMsg;
        this.status = status;
        this.createTime = createTime;
        this.ext = ext;
    }

    public RelationVerifyParam getRelationVerifyParam() {
        return relationVerifyParam;
    }

    public VerifyType getVerifyType() {
        return verifyType;
    }

    public String getVerifyMsg() {
        return verifyMsg;
    }

    public HandleVerifyType getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public HashMap<String, Object> getExt() {
        return ext;
    }

    @Override
    public String toString() {
        return "RelationVerify{" +
                "relationVerifyParam=" + relationVerifyParam + "," +
                "verifyType=" + verifyType + "," +
                "verifyMsg=" + verifyMsg + "," +
                "status=" + status + "," +
                "createTime=" + createTime +
                "" + ext +
                '}';
    }
}

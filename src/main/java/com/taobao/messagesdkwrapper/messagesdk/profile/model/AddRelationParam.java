/*
 * Serializable value object holding the arguments for adding a relation: the RelationParam,
 * display and remark names, the target group, how the request is verified, the verify message and
 * an ext map. Fields are public and also read through getters, and toString prints all seven.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public final class AddRelationParam implements Serializable {
    public RelationParam getRelationParam() {
        return this.relationParam;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getRemarkName() {
        return this.remarkName;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public VerifyType getVerifyType() {
        return this.verifyType;
    }

    public String getVerifyMsg() {
        return this.verifyMsg;
    }

    public HashMap<String, Object> getExt() {
        return this.ext;
    }

    @Override
    public String toString() {
        return "AddRelationParam{" +
                "relationParam=" + this.relationParam +
                ",nickName=" + this.nickName +
                ",remarkName=" + this.remarkName +
                ",groupId=" + this.groupId +
                ",verifyType=" + this.verifyType +
                ",verifyMsg=" + this.verifyMsg +
                ",ext=" + this.ext +
                "}";
    }

    /**
     * Copies all seven arguments as given, with no null checks, so passing a null verifyType
     * overrides the DIRECT default.
     */
    public AddRelationParam(RelationParam relationParam, String nickName, String remarkName, long groupId, VerifyType verifyType, String verifyMsg, HashMap<String, Object> ext) {
        this.relationParam = relationParam;

        this.nickName = nickName;

        this.remarkName = remarkName;

        this.groupId = groupId;

        this.verifyType = verifyType;

        this.verifyMsg = verifyMsg;

        this.ext = ext;
    }

    /**
     * Keeps the declared defaults: groupId 0, verifyType DIRECT, and every reference field null.
     */
    public AddRelationParam() {
    }

    /**
     * 关系Param
     */
    public RelationParam relationParam;

    /**
     * Nickname sent with the request; unlike groupId and verifyType it has no default and stays
     * null unless set.
     */
    public String nickName;
    /**
     * 关注者对关注对象的备注
     */
    public String remarkName;
    /**
     * 关注者加入哪个分组
     */
    public long groupId = 0L;
    /**
     * 验证方式，默认不需要验证
     */
    public VerifyType verifyType = VerifyType.DIRECT;
    /**
     * 验证消息要发的语句
     */
    public String verifyMsg;

    /**
     * Free-form extra values; left null by the no-argument constructor.
     */
    public HashMap<String, Object> ext;
}

/*
 * Serializable record of one black-list entry: the BlackParam it applies to, its status, three
 * long timestamps and an ext map. Instances are held in BlackMemberResult lists and in
 * NtyBlackMemberJVData notices.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public final class BlackMember implements Serializable {
    public BlackParam getBlackParam() {
        return this.blackParam;
    }

    public BlackStatus getStatus() {
        return this.status;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public HashMap<String, Object> getExt() {
        return this.ext;
    }

    @Override
    public String toString() {
        return "BlackMember{" +
                "blackParam=" + this.blackParam +
                ",status=" + this.status +
                ",createTime=" + this.createTime +
                ",modifyTime=" + this.modifyTime +
                ",expireTime=" + this.expireTime +
                ",ext=" + this.ext +
                "}";
    }

    /**
     * Takes every value as given; passing a null status replaces the NORMAL default with null.
     */
    public BlackMember(BlackParam blackParam, BlackStatus status, long createTime, long modifyTime, long expireTime, HashMap<String, Object> ext) {
        this.blackParam = blackParam;

        this.status = status;

        this.createTime = createTime;

        this.modifyTime = modifyTime;

        this.expireTime = expireTime;
        this.ext = ext;
    }

    /**
     * Leaves status at NORMAL and all three times at 0, so an unfilled time reads as 0.
     */
    public BlackMember() {
    }

    /**
     * 黑名单Param
     */
    public BlackParam blackParam;
    /**
     * 当前状态
     */
    public BlackStatus status = BlackStatus.NORMAL;
    /**
     * 创建时间
     */
    public long createTime = 0L;
    /**
     * 修改时间
     */
    public long modifyTime = 0L;
    /**
     * 过期时间
     */
    public long expireTime = 0L;

    /**
     * Extra values beyond the typed fields; null unless set.
     */
    public HashMap<String, Object> ext;
}

/*
 * Serializable value object carrying the arguments for adding a black-list entry: the entry's
 * BlackParam, a referer relation type string and a free-form ext map, exposed both as public
 * fields and through getters.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public final class AddBlackParam implements Serializable {
    public BlackParam getBlackParam() {
        return this.blackParam;
    }

    public String getRefererRelationType() {
        return this.refererRelationType;
    }

    public HashMap<String, Object> getExt() {
        return this.ext;
    }

    @Override
    public String toString() {
        return "AddBlackParam{" +
                "blackParam=" + this.blackParam +
                ",refererRelationType=" + this.refererRelationType +
                ",ext=" + this.ext +
                "}";
    }

    /**
     * Stores the references as given; the ext map is not copied, so later changes to it show
     * through this object.
     */
    public AddBlackParam(BlackParam blackParam, String refererRelationType, HashMap<String, Object> ext) {
        this.blackParam = blackParam;

        this.refererRelationType = refererRelationType;

        this.ext = ext;
    }

    /**
     * Leaves every field null; callers fill the public fields directly.
     */
    public AddBlackParam() {
    }

    /**
     * 黑名单Param
     */
    public BlackParam blackParam;
    /**
     * 添加黑名单的理由 relationType
     */
    public String refererRelationType;

    public HashMap<String, Object> ext;
}

/*
 * Holds five strings that identify a message target (id, long nick, target type, biz type and
 * conversation code) and lets Android carry them between components in a Parcel. writeToParcel and
 * the Parcel constructor write and read the fields in one fixed order, and CREATOR connects
 * Android's unparceling to that constructor. Each field has a setter, so it can change after
 * construction.
 */
package com.taobao.message.kit.param;

import android.os.Parcel;
import android.os.Parcelable;

public class TargetParam implements Parcelable {
    private String targetId;
    private String targetLongNick;
    private String targetType;
    private String bizType;
    private String convCcode;
    /**
     * Holds the same text as UserContext.EXTRA_USER_CONTEXT_KEY, so both constants name one key.
     */
    public static final String EXTRA_USER_CONTEXT_KEY = "user_context";


    public TargetParam(String targetId, String targetLongNick, String targetType, String bizType, String convCcode) {
        this.targetId = targetId;
        this.targetLongNick = targetLongNick;
        this.targetType = targetType;
        this.bizType = bizType;
        this.convCcode = convCcode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout, and the Parcel constructor reads the fields back in
        // exactly this sequence. Reordering, adding or removing a field on one side only shifts
        // every later value into the wrong field.
        dest.writeString(targetId);
        dest.writeString(targetLongNick);
        dest.writeString(targetType);
        dest.writeString(bizType);
        dest.writeString(convCcode);
    }

    public static final Creator<TargetParam> CREATOR = new Creator<TargetParam>() {
        @Override
        public TargetParam createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which consumes the strings written by
            // writeToParcel.
            return new TargetParam(in);
        }

        @Override
        public TargetParam[] newArray(int size) {
            return new TargetParam[size];
        }
    };

    protected TargetParam(Parcel in) {
        targetId = in.readString();
        targetLongNick = in.readString();
        targetType = in.readString();
        bizType = in.readString();
        convCcode = in.readString();
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetLongNick() {
        return targetLongNick;
    }

    public void setTargetLongNick(String targetLongNick) {
        this.targetLongNick = targetLongNick;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getConvCcode() {
        return convCcode;
    }

    public void setConvCcode(String convCcode) {
        this.convCcode = convCcode;
    }
}

/*
 * Holds one contact row for a contact or member picker: id, avatar URL or drawable id, nick,
 * display name, update time and a few type fields. It is Serializable, so a list of these can
 * travel in a Bundle, as the group-at helper sends them, and Parcelable through the CREATOR below.
 * The parcel format is positional, so writeToParcel and createFromParcel must list the fields in
 * exactly the same order.
 */
package com.taobao.message.groupchat.groupat;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.io.Serializable;

public class MessageBoxShareContact implements Parcelable,Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Target id of the contact; "#ALL" marks the mention-everyone row built by the group-at
     * helper.
     */
    private String userId;
    private String headUrl;
    private String ccode;
    /**
     * Drawable resource id used instead of headUrl for rows with a local icon, such as the "all"
     * row.
     */
    private int headIcon;
    private String nick;
    private String displayName;
    private long updateTime;
    /**
     * recordNum and isFriend are not written to the parcel, so a parcelled copy always comes back
     * with these defaults, 1 and true.
     */
    private int recordNum = 1;
    private boolean isFriend = true;
    private String bizSubType;
    private int contactType;
    private int shareChannel;

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }


    public int getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(int headIcon) {
        this.headIcon = headIcon;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Nullable
    public String getBizSubType() {
        return bizSubType;
    }

    public void setBizSubType(String bizSubType) {
        this.bizSubType = bizSubType;
    }

    /**
     * Ten values are written, with strings, longs and ints in the order createFromParcel reads
     * them back. Adding a field means adding it at the same position in both places, or every
     * later field is read wrong.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(headUrl);
        dest.writeString(nick);
        dest.writeString(displayName);
        dest.writeLong(updateTime);
        dest.writeInt(contactType);
        dest.writeString(ccode);
        dest.writeInt(headIcon);
        dest.writeInt(shareChannel);
        dest.writeString(bizSubType);

    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    /**
     * Rebuilds a contact through its setters, reading the fields in the order writeToParcel wrote
     * them.
     */
    public static final Creator<MessageBoxShareContact> CREATOR = new Creator<MessageBoxShareContact>() {
        @Override
        public MessageBoxShareContact createFromParcel(Parcel source) {
            MessageBoxShareContact share = new MessageBoxShareContact();
            share.setUserId(source.readString());
            share.setHeadUrl(source.readString());
            share.setNick(source.readString());
            share.setDisplayName(source.readString());
            share.setUpdateTime(source.readLong());
            share.setContactType(source.readInt());
            share.setCcode(source.readString());
            share.setHeadIcon(source.readInt());
            share.setShareChannel(source.readInt());
            share.setBizSubType(source.readString());
            return share;
        }

        @Override
        public MessageBoxShareContact[] newArray(int size) {
            return new MessageBoxShareContact[size];
        }
    };
}

/*
 * Holds one forwarding target: identity fields, display fields and four free-form alternate
 * strings. It can be passed as a Parcelable, where the parcel constructor must read fields in
 * exactly the order writeToParcel writes them, or through Java serialization. The getters for head
 * URL and biz type fall back to defaults when those fields are unset. Equality and hashing use
 * userId alone.
 */
package com.taobao.message.chat.component.forward;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ForwardingData implements Parcelable, Serializable, IMTOPDataObject {
    private ConversationIdentifier conversationIdentifier;
    private String userType;
    private String userId;
    private int bizSubId;
    private String TaoFriendName;
    private String phoneNum;
    private String nickName;
    private String name;
    private boolean isRecent;
    private String headUrl;
    /**
     * Defaults to 1 unless it is set or read back from a parcel.
     */
    private int contactType = 1;
    private String CcCode;
    public static final String DEFAULT_IMG_HEAD_URL = "https://gw.alicdn.com/mt/TB1uLAxeAPoK1RjSZKbXXX1IXXa-144-144.png";
    /**
     * Not written to the parcel, so it reads back as 0 after parceling; conversationIdentifier,
     * mConversationCode and headIcon are not parceled either.
     */
    private long updateTime;

    public ForwardingData() {
    }

    public void setConversationCode(String code) {
        mConversationCode = code;
    }

    public ConversationIdentifier getConversationIdentifier() {
        return conversationIdentifier;
    }

    public void setConversationIdentifier(
        ConversationIdentifier conversationIdentifier) {
        this.conversationIdentifier = conversationIdentifier;
    }

    private String mConversationCode;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getBizSubId() {
        return bizSubId;
    }

    public void setBizSubId(int bizSubId) {
        this.bizSubId = bizSubId;
    }

    public String getTaoFriendName() {
        return TaoFriendName;
    }

    public void setTaoFriendName(String taoFriendName) {
        TaoFriendName = taoFriendName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRecent() {

        return isRecent;
    }

    public void setIsRecent(boolean isRecent) {
        this.isRecent = isRecent;
    }

    /**
     * Never returns an empty value: a null or empty headUrl yields DEFAULT_IMG_HEAD_URL, while the
     * parcel still carries the raw field.
     */
    public String getHeadUrl() {
        if (TextUtils.isEmpty(headUrl)) {
            return DEFAULT_IMG_HEAD_URL;
        } else {
            return headUrl;
        }
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getCcCode() {
        return CcCode;
    }

    public void setCcCode(String ccCode) {
        CcCode = ccCode;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getAlternateFiled4() {
        return AlternateFiled4;
    }

    public void setAlternateFiled4(String alternateFiled4) {
        AlternateFiled4 = alternateFiled4;
    }

    public String getAlternateFiled3() {
        return AlternateFiled3;
    }

    public void setAlternateFiled3(String alternateFiled3) {
        AlternateFiled3 = alternateFiled3;
    }

    public String getAlternateFiled2() {
        return AlternateFiled2;
    }

    public void setAlternateFiled2(String alternateFiled2) {
        AlternateFiled2 = alternateFiled2;
    }

    public String getAlternateFiled1() {
        return AlternateFiled1;
    }

    public void setAlternateFiled1(String alternateFiled1) {
        AlternateFiled1 = alternateFiled1;
    }

    private String AlternateFiled1;
    private String AlternateFiled2;
    private String AlternateFiled3;
    private String AlternateFiled4;

    private int headIcon;

    public int getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(int headIcon) {
        this.headIcon = headIcon;
    }

    private String bizType;

    /**
     * When bizType is null or empty, the value is taken from conversationIdentifier, which must
     * then be set; appending "" turns its biz type into a string, so 11 becomes "11".
     */
    public String getBizType() {
        if (TextUtils.isEmpty(bizType)) {
            return conversationIdentifier.getBizType() + "";
        }
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every later field shifts.
     */
    protected ForwardingData(Parcel in) {
        name = in.readString();
        nickName = in.readString();
        headUrl = in.readString();
        userId = in.readString();
        bizSubId = in.readInt();
        CcCode = in.readString();
        // isRecent travels as one byte: 1 for true and 0 for false.
        isRecent = in.readByte() != 0;
        userType = in.readString();
        phoneNum = in.readString();
        TaoFriendName = in.readString();
        contactType = in.readInt();
        AlternateFiled1 = in.readString();
        AlternateFiled2 = in.readString();
        AlternateFiled3 = in.readString();
        AlternateFiled4 = in.readString();
        bizType = in.readString();

    }

    /**
     * The factory Android uses to rebuild instances from a parcel; it calls the parcel
     * constructor.
     */
    public static final Creator<ForwardingData> CREATOR = new Creator<ForwardingData>() {
        @Override
        public ForwardingData createFromParcel(Parcel in) {
            return new ForwardingData(in);
        }

        @Override
        public ForwardingData[] newArray(int size) {
            return new ForwardingData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(nickName);
        dest.writeString(headUrl);
        dest.writeString(userId);
        dest.writeInt(bizSubId);
        dest.writeString(CcCode);
        // Mirrors the parcel constructor's order; fields not written here come back at their
        // defaults on the receiving side.
        dest.writeByte((byte) (isRecent ? 1 : 0));
        dest.writeString(userType);
        dest.writeString(phoneNum);
        dest.writeString(TaoFriendName);
        dest.writeInt(contactType);
        dest.writeString(AlternateFiled1);
        dest.writeString(AlternateFiled2);
        dest.writeString(AlternateFiled3);
        dest.writeString(AlternateFiled4);
        dest.writeString(bizType);
    }

    /**
     * Two instances are equal when both have the same non-null userId, whatever their other fields
     * hold; with a null userId, an object equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (!(o instanceof ForwardingData)) { return false; }

        ForwardingData itemData = (ForwardingData)o;

        return userId != null && userId.equals(itemData.userId);

    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when userId is null, which matches equals treating such
        // an object as equal only to itself.
        if (userId == null) {
            return super.hashCode();
        }

        return userId.hashCode();
    }
}

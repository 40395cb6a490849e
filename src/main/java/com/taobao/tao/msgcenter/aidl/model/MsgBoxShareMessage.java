/*
 * Share message that carries five extra strings (title, content, picture URL, action URL and share
 * type), written to the parcel after the six base fields.
 */
package com.taobao.tao.msgcenter.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgBoxShareMessage extends MsgBoxBaseMessage {
    public String messageShareTitle;
    public String messageShareContent;
    public String messageSharePicUrl;
    public String messageShareActionUrl;
    public String messageShareType;

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Parcel layout is the six base strings followed by title, content, picture URL, action
        // URL and type, eleven strings in all.
        super.writeToParcel(out, flags);
        out.writeString(messageShareTitle);
        out.writeString(messageShareContent);
        out.writeString(messageSharePicUrl);
        out.writeString(messageShareActionUrl);
        out.writeString(messageShareType);

    }

    public static final Parcelable.Creator<MsgBoxShareMessage> CREATOR
            = new Parcelable.Creator<MsgBoxShareMessage>() {
        public MsgBoxShareMessage createFromParcel(Parcel in) {
            // Reads the same eleven strings back in write order; the base fields are read here
            // directly rather than through the base CREATOR, so both places must track the base
            // layout.
            MsgBoxShareMessage message = new MsgBoxShareMessage();
            message.messageId = in.readString();
            message.messageType = in.readString();
            message.messageDirection = in.readString();
            message.messageSendTime = in.readString();
            message.messageSenderName = in.readString();
            message.messageSenderId = in.readString();

            message.messageShareTitle = in.readString();
            message.messageShareContent = in.readString();
            message.messageSharePicUrl = in.readString();
            message.messageShareActionUrl = in.readString();
            message.messageShareType = in.readString();

            return message;
        }

        public MsgBoxShareMessage[] newArray(int size) {
            return new MsgBoxShareMessage[size];
        }
    };

}

/*
 * Image message that adds one URL field to the six base fields and parcels it after them.
 */
package com.taobao.tao.msgcenter.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgBoxImageMessage extends MsgBoxBaseMessage {
    public String messageImageUrl;

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Base fields go first, so the image URL is the seventh string in the parcel.
        super.writeToParcel(out, flags);
        out.writeString(messageImageUrl);

    }

    public static final Parcelable.Creator<MsgBoxImageMessage> CREATOR
            = new Parcelable.Creator<MsgBoxImageMessage>() {
        public MsgBoxImageMessage createFromParcel(Parcel in) {
            // Rebuilds the object by reading the six base strings in the base order, then the URL;
            // any change to the base write order must be mirrored here.
            MsgBoxImageMessage message = new MsgBoxImageMessage();
            message.messageId = in.readString();
            message.messageType = in.readString();
            message.messageDirection = in.readString();
            message.messageSendTime = in.readString();
            message.messageSenderName = in.readString();
            message.messageSenderId = in.readString();


            message.messageImageUrl = in.readString();

            return message;
        }

        public MsgBoxImageMessage[] newArray(int size) {
            return new MsgBoxImageMessage[size];
        }
    };

}

/*
 * Holds the six string fields shared by every message-box message and moves them across process
 * boundaries as a Parcelable; it is also marked Serializable and as an MTOP data object.
 * writeToParcel and CREATOR must keep the same six-field order, because Parcel data carries no
 * field names. Subclasses call super first and then append their own fields after these six.
 */
package com.taobao.tao.msgcenter.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MsgBoxBaseMessage implements Parcelable, Serializable, IMTOPDataObject {
    public String messageId;
    public String messageType;
    public String messageDirection;
    public String messageSendTime;
    public String messageSenderName;
    public String messageSenderId;


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(messageId);
        out.writeString(messageType);
        out.writeString(messageDirection);
        out.writeString(messageSendTime);
        out.writeString(messageSenderName);
        out.writeString(messageSenderId);
    }

    public static final Parcelable.Creator<MsgBoxBaseMessage> CREATOR
            = new Parcelable.Creator<MsgBoxBaseMessage>() {
        public MsgBoxBaseMessage createFromParcel(Parcel in) {
            // Reads the fields back in exactly the order writeToParcel wrote them.
            MsgBoxBaseMessage message = new MsgBoxBaseMessage();
            message.messageId = in.readString();
            message.messageType = in.readString();
            message.messageDirection = in.readString();
            message.messageSendTime = in.readString();
            message.messageSenderName = in.readString();
            message.messageSenderId = in.readString();

            return message;
        }

        public MsgBoxBaseMessage[] newArray(int size) {
            return new MsgBoxBaseMessage[size];
        }
    };

}

/*
 * Text message that adds a single text body to the base fields and parcels it last.
 */
package com.taobao.tao.msgcenter.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgBoxStringMessage extends MsgBoxBaseMessage {
    public String messageTextContent;

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Writing the base fields first makes the text body the seventh string, which the creator
        // below expects.
        super.writeToParcel(out, flags);
        out.writeString(messageTextContent);

    }

    public static final Parcelable.Creator<MsgBoxStringMessage> CREATOR
            = new Parcelable.Creator<MsgBoxStringMessage>() {
        public MsgBoxStringMessage createFromParcel(Parcel in) {
            // Reads the six base strings in base order, then the text body; a mismatch in order
            // would shift every later field.
            MsgBoxStringMessage message = new MsgBoxStringMessage();
            message.messageId = in.readString();
            message.messageType = in.readString();
            message.messageDirection = in.readString();
            message.messageSendTime = in.readString();
            message.messageSenderName = in.readString();
            message.messageSenderId = in.readString();

            message.messageTextContent = in.readString();

            return message;

        }

        public MsgBoxStringMessage[] newArray(int size) {
            return new MsgBoxStringMessage[size];
        }
    };

}

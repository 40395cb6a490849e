/*
 * Voice message that adds one voice URL to the base fields and parcels it after them.
 */
package com.taobao.tao.msgcenter.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgBoxVoiceMessage extends MsgBoxBaseMessage {
	public String messageVoiceUrl;

	@Override
	public void writeToParcel(Parcel out, int flags) {

		// The voice URL follows the six base strings in the parcel.
		super.writeToParcel(out, flags);
		out.writeString(messageVoiceUrl);

	}

	public static final Parcelable.Creator<MsgBoxVoiceMessage> CREATOR
			= new Parcelable.Creator<MsgBoxVoiceMessage>() {
		public MsgBoxVoiceMessage createFromParcel(Parcel in) {
			MsgBoxVoiceMessage message = new MsgBoxVoiceMessage();
			// Base strings are read in the base write order before the URL, matching writeToParcel
			// above.
			message.messageId = in.readString();
			message.messageType = in.readString();
			message.messageDirection = in.readString();
			message.messageSendTime = in.readString();
			message.messageSenderName = in.readString();
			message.messageSenderId = in.readString();


			message.messageVoiceUrl = in.readString();

			return message;
		}

		public MsgBoxVoiceMessage[] newArray(int size) {
			return new MsgBoxVoiceMessage[size];
		}
	};

}

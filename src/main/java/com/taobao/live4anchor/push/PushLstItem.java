/*
 * List entry for one push message, pairing the parsed header and body; PushFragment builds these
 * and PushMessListAdapter hands them to PushLstItemHolder.
 */
package com.taobao.live4anchor.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.pelrerix_opensdk.business.TypedObject;

public class PushLstItem extends TypedObject {
    PushHeader header;
    PushMessageData body;

    public final static Parcelable.Creator<PushLstItem> CREATOR = new Parcelable.Creator<PushLstItem>() {
        @Override
        public PushLstItem createFromParcel(Parcel in) {
            return new PushLstItem(in);
        }

        @Override
        public PushLstItem[] newArray(int size) {
            return new PushLstItem[size];
        }
    };

    public PushLstItem () {
        super();
        // 1020 matches the view type that the adapter returns from getItemViewType for every
        // position.
        dataType = 1020;
    }

    /**
     * Reads the superclass fields first, then header and body, matching the order in
     * writeToParcel.
     */
    protected PushLstItem(Parcel in) {
        super(in);
        this.header = in.readParcelable(PushHeader.class.getClassLoader());
        this.body = in.readParcelable(PushMessageData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.header, flags);
        // PushMessageData is not Parcelable, so the body is written as null and reads back null.
        dest.writeParcelable(null, flags);
    }
}

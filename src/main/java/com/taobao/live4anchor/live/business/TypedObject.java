/*
 * Base data object tagged with an integer type, usable as a Parcelable and as both an mtop and a
 * network data object. The type constants run from 1000 to 1020 in steps of one, 21 in all, and
 * dataType holds one of them. Only dataType is parcelled, so any field a subclass adds is carried
 * only if that subclass writes and reads it itself.
 */
package com.taobao.live4anchor.live.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TypedObject implements Parcelable,IMTOPDataObject,INetDataObject {

    /**
     * Codes count up from 1000; for example, TYPE_VIDEO_GROUP is 1002 and TYPE_PUSH_MESS_LIST_ITEM
     * is 1020.
     */
    public static  final int TYPE_BANNER = 1000;
    public static  final int TYPE_VIDEO = 1001;
    public static  final int TYPE_VIDEO_GROUP = 1002;
    public static  final int TYPE_FOLLOW = 1003;
    public static  final int TYPE_APPOINTMENT = 1004;
    public static  final int TYPE_APPOINTMENT_ITEM = 1005;
    public static  final int TYPE_REPLAY_VIDEO = 1006;
    public static  final int TYPE_PGC_VIDEO = 1007;
    public static  final int TYPE_LIVE_GOOD = 1008;
    public static  final int TYPE_VIDEOX = 1009;
    public static  final int TYPE_CONTENT_AGGRGATION = 1010;
    public static  final int TYPE_AD_INTRODUCTION = 1011;
    public static  final int TYPE_AD_BANNER = 1012;
    public static  final int TYPE_AD_HOST_COMMENT_HEAD = 1013;
    public static  final int TYPE_AD_HOST_COMMENT_NONE = 1014;
    public static  final int TYPE_AD_HOST_COMMENT_ITEM = 1015;
    public static  final int TYPE_FOLLOW_FOOTER = 1016;
    public static  final int TYPE_FOLLOW_ITEM = 1017;
    public static  final int TYPE_SEARCH_HOST_INFO = 1018;
    public static  final int TYPE_MY_LIST_ITEM = 1019;
    public static  final int TYPE_PUSH_MESS_LIST_ITEM = 1020;

    /**
     * 0 until assigned, which matches none of the constants; nothing stops values outside 1000 to
     * 1020.
     */
    public int dataType;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dataType);
    }

    public TypedObject() {
    }

    /**
     * Reads the single int that writeToParcel wrote; a subclass calling super(in) gets dataType
     * restored before reading anything it appended.
     */
    protected TypedObject(Parcel in) {
        this.dataType = in.readInt();
    }

}

/*
 * Parcelable base carrying one public int, dataType, for which the TYPE_ constants from 1000 to
 * 1021 are the declared values. writeToParcel writes only dataType and the protected Parcel
 * constructor reads it back, so the parcel layout here is a single int. A subclass that adds
 * fields has to call this constructor first and write its own fields after super.writeToParcel, so
 * that the read order matches the write order.
 */
package com.taobao.pelrerix_opensdk.business;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TypedObject implements Parcelable, IMTOPDataObject {

    /**
     * 待定义 banner的数据类型
     */
    public static final int TYPE_BANNER = 1000;

    /**
     * 待定义  图片视频的数据类型
     */
    public static final int TYPE_VIDEO = 1001;

    /**
     * 待定义  图片视频的组合数据类型
     */
    public static final int TYPE_VIDEO_GROUP = 1002;

    /**
     * 关注的分割数据
     */
    public static final int TYPE_FOLLOW = 1003;

    /**
     * 预约的分割数据
     */
    public static final int TYPE_APPOINTMENT = 1004;

    /**
     * 预约的数据
     */
    public static final int TYPE_APPOINTMENT_ITEM = 1005;

    /**
     * 回放列表的item
     */
    public static final int TYPE_REPLAY_VIDEO = 1006;

    /**
     * pgc 视频item
     */
    public static final int TYPE_PGC_VIDEO = 1007;

    /**
     * 直播的单品
     */
    public static final int TYPE_LIVE_GOOD = 1008;

    /**
     * 图文的视频
     */
    public static final int TYPE_VIDEOX = 1009;

    /**
     * wetab改版后的数据类型
     */
    public static final int TYPE_CONTENT_AGGRGATION = 1010;

    /**
     * 详情视频下面的直播介绍
     */
    public static final int TYPE_AD_INTRODUCTION = 1011;

    /**
     * 详情视频下面的ad的banner的数据类型
     */
    public static final int TYPE_AD_BANNER = 1012;

    /**
     * aD主播的Comment 第一个数据
     */
    public static final int TYPE_AD_HOST_COMMENT_HEAD = 1013;

    /**
     * aD主播的Comment 当没有更多的数据的时候
     */
    public static final int TYPE_AD_HOST_COMMENT_NONE = 1014;

    /**
     * aD主播的Comment 具体数据
     */
    public static final int TYPE_AD_HOST_COMMENT_ITEM = 1015;

    /**
     * 关注更多直播的The footer type.
     */
    public static final int TYPE_FOLLOW_FOOTER = 1016;

    /**
     * 关注的直播数据
     */
    public static final int TYPE_FOLLOW_ITEM = 1017;

    /**
     * 历史搜索的主播信息
     */
    public static final int TYPE_SEARCH_HOST_INFO = 1018;

    /**
     * My feeds list item
     */
    public static final int TYPE_MY_LIST_ITEM = 1019;
    /**
     * Push Mess List item
     */
    public static final int TYPE_PUSH_MESS_LIST_ITEM = 1020;
    /**
     * Push Mess secondary item
     */
    public static final int TYPE_PUSH_MESS_SECONDARY_ITEM = 1021;

    /**
     * This field is public and unchecked, so any int may be stored. Its default of 0 matches none
     * of the TYPE_ constants.
     */
    public int dataType;

    public TypedObject() {
    }

    /**
     * Calls the no-argument constructor first, then reads exactly one int to match the single
     * writeInt in writeToParcel. Reading more or fewer ints here would misalign any data that a
     * subclass reads after it.
     */
    protected TypedObject(Parcel in) {
        this();
        dataType = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no special contents, such as file descriptors, in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dataType);
    }

}

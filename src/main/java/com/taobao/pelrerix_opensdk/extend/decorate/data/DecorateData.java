/*
 * Models a live-room decoration setup: a local video, a green-screen element and a capped list of
 * draggable stickers, held as a Serializable tree that is stored as JSON and compared by value.
 * Each part's isValid checks that the fields needed to show it are non-empty. The sticker
 * container keeps two parallel lists, keys and values, and its mutators change both together so
 * that index i in one matches index i in the other. Adding a sticker may notify the listener held
 * on the enclosing DecorateData.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.data;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 装扮数据
 */
public class DecorateData implements Serializable {
    /**
     * A null part means that part is not set; equals treats two null parts as equal.
     */
    public LocalMediaData mLocalMediaData;
    public GreenScreenData mGreenScreenData;
    public TouchPasterDatas mTouchPasterDatas;

    /**
     * Only the video and green-screen parts count here, so a setup holding nothing but stickers is
     * reported as invalid.
     */
    public boolean isValid() {
        if (mLocalMediaData != null && mLocalMediaData.isValid()) {
            return true;
        }
        if (mGreenScreenData != null && mGreenScreenData.isValid()) {
            return true;
        }
        return false;
    }

    /**
     * Compares the three parts pairwise: both null counts as equal, exactly one null as unequal,
     * and otherwise the part's own equals decides. The listener is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        //判断是否为同一类型
        if (getClass() != o.getClass()) {
            return false;
        }
        DecorateData obj = (DecorateData) o;

        //判断类的内容是否相同
        boolean localMediaData = false;
        if (obj.mLocalMediaData == null && mLocalMediaData == null) {
            localMediaData = true;
        } else if ((obj.mLocalMediaData == null && mLocalMediaData != null) || (obj.mLocalMediaData != null && mLocalMediaData == null)) {
            localMediaData = false;
        } else {
            localMediaData = obj.mLocalMediaData.equals(mLocalMediaData);
        }
        boolean mGreenScreenData = false;
        if (obj.mGreenScreenData == null && this.mGreenScreenData == null) {
            mGreenScreenData = true;
        } else if ((obj.mGreenScreenData == null && this.mGreenScreenData != null) || (obj.mGreenScreenData != null && this.mGreenScreenData == null)) {
            mGreenScreenData = false;
        } else {
            mGreenScreenData = obj.mGreenScreenData.equals(this.mGreenScreenData);
        }
        boolean mTouchPasterDatas = false;
        if (obj.mTouchPasterDatas == null && this.mTouchPasterDatas == null) {
            mTouchPasterDatas = true;
        } else if ((obj.mTouchPasterDatas == null && this.mTouchPasterDatas != null) || (obj.mTouchPasterDatas != null && this.mTouchPasterDatas == null)) {
            mTouchPasterDatas = false;
        } else {
            mTouchPasterDatas = obj.mTouchPasterDatas.equals(this.mTouchPasterDatas);
        }
        return mGreenScreenData && localMediaData && mTouchPasterDatas;
    }

    public class LocalMediaData implements Serializable {
        public String videoPath;
        public boolean cameraBase;
        /**
         * -1 marks that no video has been chosen; isValid needs both a real id and a non-empty
         * path.
         */
        public long videoId = -1;

        public boolean isValid() {
            if (TextUtils.isEmpty(videoPath) || -1 == videoId) {
                return false;
            }
            return true;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            //判断是否为同一类型
            if (getClass() != o.getClass()) {
                return false;
            }

            LocalMediaData obj = (LocalMediaData) o;
            //判断类的内容是否相同
            return TextUtils.equals(this.videoPath, obj.videoPath) && this.cameraBase == obj.cameraBase && this.videoId == obj.videoId;
        }
    }

    public class GreenScreenData implements Serializable {
        public String screenElementUrl;
        public String tid;
        public float similer;
        public float spill;
        public float smoothness;
        /**
         * Starts at 0; like spill and smoothness, it has no effect on equals.
         */
        public int mode = 0;

        public boolean isValid() {
            if (TextUtils.isEmpty(screenElementUrl) || TextUtils.isEmpty(tid)) {
                return false;
            }
            return true;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            //判断是否为同一类型
            if (getClass() != o.getClass()) {
                return false;
            }

            // Only the element url, tid and similer take part; two parts differing only in spill,
            // smoothness or mode compare equal.
            GreenScreenData obj = (GreenScreenData) o;
            //判断类的内容是否相同
            return TextUtils.equals(this.screenElementUrl, obj.screenElementUrl) && TextUtils.equals(this.tid, obj.tid) && this.similer == obj.similer;
        }
    }

    /***
     * 拖动贴片的信息
     */
    public class TouchPasterDatas implements Serializable {
        /**
         * Parallel to mKeys: the value at index i belongs to the key at index i, and at most three
         * pairs are kept.
         */
        public List<TouchPasterData> mValues = new LinkedList<>();
        public List<String> mKeys = new LinkedList<>();

        /**
         * A missing key is created with an empty sticker and inserted before the lookup. A lookup
         * can therefore evict the oldest entry and fire the listener; for example, with keys
         * [a,b,c], asking for d leaves [b,c,d] and returns the new empty item.
         */
        @JSONField(serialize = false)
        public TouchPasterData getTouchPasterData(String key) {
            if (!mKeys.contains(key)) {
                putTouchPasterData(key, new TouchPasterData());
            }
            return mValues.get(mKeys.indexOf(key));
        }

        @JSONField(serialize = false)
        public List<TouchPasterData>  getTouchPasterDatas() {
            return mValues;
        }

        /**
         * When three entries are already held, the oldest pair (index 0) is dropped before
         * appending. A key already present is not replaced: it is appended again, and lookups by
         * key keep finding the first copy.
         */
        @JSONField(serialize = false)
        public void putTouchPasterData(String key, TouchPasterData data) {
            //贴纸素材暂时只允许3个
            if (mKeys.size()>=3) {
                mKeys.remove(0);
                mValues.remove(0);
            }
            mKeys.add(key);
            mValues.add(data);

            //只有开启自动push开关时才触发回调
            if (TaoLiveOrangeConfig.isAutoPurityPush2Enabled() && onDecorateDataListener != null) {
                onDecorateDataListener.onDecorateDataListener(mKeys, mValues);
            }
        }

        /**
         * The oldest key still held, or null when there are no stickers.
         */
        @JSONField(serialize = false)
        public String getFirstKey() {
            if (mKeys.size()>0) {
                return mKeys.get(0);
            }
            return null;
        }

        /**
         * An unknown key does nothing; only the first occurrence of a repeated key is removed,
         * along with its value at the same index.
         */
        @JSONField(serialize = false)
        public void removeTouchPasterData(String key) {
            int index = -1;
            if ((index = mKeys.indexOf(key)) != -1) {
                mKeys.remove(index);
                mValues.remove(index);
            }
        }

        @JSONField(serialize = false)
        public boolean containsPaster(String id) {
            return mKeys.contains(id);
        }

        @JSONField(serialize = false)
        public int getPastersSize() {
            return mKeys.size();
        }

        /**
         * startTime is read by the report code to compute how long the item was shown; rotation
         * starts at 1.
         */
        public class TouchPasterData implements Serializable {
            public String pasterUrl, tid, id;
            public String dynamicInfo = "";
            public String lbExtendInfo = "";
            public int width, height;
            public int leftMargin, topMargin;
            public int gravity;
            public float rotation = 1;
            public int parentWidth, parentHeight;
            public long startTime;

            public boolean isValid() {
                if (TextUtils.isEmpty(pasterUrl) || TextUtils.isEmpty(id)) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null) {
                    return false;
                }
                //判断是否为同一类型
                if (getClass() != o.getClass()) {
                    return false;
                }

                TouchPasterData obj = (TouchPasterData) o;
                // If pasterUrl, tid or id is null on either side, the two items are unequal even
                // with matching content, though an item is still equal to itself.
                if (this.pasterUrl == null || obj.pasterUrl == null
                        || this.tid == null || obj.tid == null
                        || this.id == null || obj.id == null) {
                    return false;
                }
                //判断类的内容是否相同
                return this.pasterUrl.equals(obj.pasterUrl)
                        && this.tid.equals(obj.tid)
                        && this.id.equals(obj.id)
                        && this.dynamicInfo.equals(obj.dynamicInfo)
                        && this.lbExtendInfo.equals(obj.lbExtendInfo)
                        && this.width == obj.width && this.height == obj.height
                        && this.leftMargin == obj.leftMargin && this.topMargin == obj.topMargin
                        && this.gravity == obj.gravity
                        && this.rotation == obj.rotation;
            }
        }

        /**
         * Order matters: both key lists and both value lists must match element by element, with
         * values compared through TouchPasterData.equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            //判断是否为同一类型
            if (getClass() != o.getClass()) {
                return false;
            }

            TouchPasterDatas obj = (TouchPasterDatas) o;
            //判断类的内容是否相同
            boolean pasterKey = false;
            if (obj.mKeys == null && this.mKeys == null) {
                pasterKey = true;
            } else if ((obj.mKeys == null && this.mKeys != null) || (obj.mKeys != null && this.mKeys == null)) {
                pasterKey = false;
            } else {
                pasterKey = obj.mKeys.equals(this.mKeys);
            }
            boolean pasterValue = false;
            if (obj.mValues == null && this.mValues == null) {
                pasterValue = true;
            } else if ((obj.mValues == null && this.mValues != null) || (obj.mValues != null && this.mValues == null)) {
                pasterValue = false;
            } else {
                pasterValue = obj.mValues.equals(this.mValues);
            }
            return pasterKey && pasterValue;
        }
    }

    /**
     * Receives the sticker keys and items after each insertion in putTouchPasterData, when the
     * config switch allows it.
     */
    public interface OnDecorateDataListener {
        void onDecorateDataListener(List<String> keys, List<TouchPasterDatas.TouchPasterData> touchPasterDatas);
    }

    /**
     * Transient, so Java serialization skips it and a CloneUtils copy comes back with no listener.
     */
    public transient OnDecorateDataListener onDecorateDataListener;
}

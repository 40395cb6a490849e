/*
 * Holds an anchor's saved decoration state: an optional local video, an optional green-screen
 * setting and up to three touch stickers, serialized with fastjson and compared field by field by
 * equals. Stickers live in two parallel lists, where index i of the keys belongs to index i of the
 * values, and the methods that change them edit both together. Adding a sticker evicts the oldest
 * once three are held and, when the Orange switch allows, passes the new lists to the outer
 * object's listener. The inner classes are non-static, so each is created through an enclosing
 * DecorateData and reads that object's listener.
 */
package com.taobao.pelrerix_opensdk.decorate.data;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class DecorateData implements Serializable {
    public LocalMediaData mLocalMediaData;
    public GreenScreenData mGreenScreenData;
    public TouchPasterDatas mTouchPasterDatas;
    /**
     * Called from putTouchPasterData only, after the lists change; removals do not call it.
     */
    public OnDecorateDataListener onDecorateDataListener;

    public class TouchPasterDatas implements Serializable {
        /**
         * Returns the sticker for id, creating a blank one first if it is absent. That creation
         * goes through putTouchPasterData, so it can evict the oldest sticker and fire the
         * listener: with keys [a, b, c], asking for d drops a and returns the new entry at index
         * 2. The serialize=false marks stop fastjson from treating these get-methods as JSON
         * properties.
         */
        @JSONField(serialize = false)
        public TouchPasterData getTouchPasterData(String id) {
            if (!mKeys.contains(id)) {
                putTouchPasterData(id, new TouchPasterData());
            }
            int idx = mKeys.indexOf(id);
            return mValues.get(idx);
        }

        @JSONField(serialize = false)
        public List<TouchPasterData> getTouchPasterDatas() {
            return mValues;
        }

        /**
         * Appends without checking for an existing id, so putting the same id twice keeps both
         * entries, and lookups by indexOf find the earlier one. Eviction removes index 0 from both
         * lists before appending, which keeps them aligned.
         */
        @JSONField(serialize = false)
        public void putTouchPasterData(String id, TouchPasterData data) {
            // 最多保留3个贴图，超出时移除最早的一个
            if (mKeys.size() >= 3) {
                mKeys.remove(0);
                mValues.remove(0);
            }
            mKeys.add(id);
            mValues.add(data);
            // The listener runs only when the remote switch is on and a listener is set, and it
            // receives the live lists themselves, not copies.
            if (OrangeUtils.enableAutoPurityPush2() && onDecorateDataListener != null) {
                onDecorateDataListener.onDecorateDataListener(mKeys, mValues);
            }
        }

        @JSONField(serialize = false)
        public String getFirstKey() {
            if (mKeys.size() > 0) {
                return mKeys.get(0);
            }
            return null;
        }

        @JSONField(serialize = false)
        public void removeTouchPasterData(String id) {
            int idx = mKeys.indexOf(id);
            if (idx != -1) {
                mKeys.remove(idx);
                mValues.remove(idx);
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

        public class TouchPasterData implements Serializable {
            public String pasterUrl;
            public String tid;//贴图对应的id
            public String id;
            public String dynamicInfo = "";
            public String lbExtendInfo = "";
            public int width;
            public int height;
            public int gravity;
            public int leftMargin;
            public int topMargin;
            public float rotation = 1.0f;
            public int parentWidth;//父view宽度
            public int parentHeight;
            public long startTime;//贴图开始时间

            /**
             * A sticker counts as usable only with both an image URL and an id; tid, size and
             * position are not checked.
             */
            public boolean isValid() {
                return !(TextUtils.isEmpty(pasterUrl) ||
                        TextUtils.isEmpty(id));
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj)
                    return true;
                if (obj == null)
                    return false;
                if (getClass() != obj.getClass())
                    return false;
                TouchPasterData other = (TouchPasterData) obj;
                // Two stickers are equal only if pasterUrl, tid and id are non-null on both sides
                // and they match along with the extra info, size, margins, gravity and rotation.
                // parentWidth, parentHeight and startTime are ignored, and an entry with any of
                // those three fields null equals only itself.
                if (pasterUrl != null && other.pasterUrl != null && tid != null && other.tid != null && id != null && other.id != null) {
                    return pasterUrl.equals(other.pasterUrl)
                            && tid.equals(other.tid) && id.equals(other.id)
                            && dynamicInfo.equals(other.dynamicInfo)
                            && lbExtendInfo.equals(other.lbExtendInfo)
                            && width == other.width && height == other.height
                            && leftMargin == other.leftMargin
                            && topMargin == other.topMargin
                            && gravity == other.gravity
                            && rotation == other.rotation;
                } else {
                    return false;
                }
            }
        }

        /**
         * Parallel lists, where mValues.get(i) is the sticker whose id is mKeys.get(i); both are
         * public, so fastjson writes them out.
         */
        public List<TouchPasterData> mValues;
        public List<String> mKeys;

        public TouchPasterDatas() {
            mValues = new LinkedList<>();
            mKeys = new LinkedList<>();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;

            TouchPasterDatas other = (TouchPasterDatas) obj;

            boolean keysEqual;
            boolean valuesEqual;

            // A null list equals only a null list; otherwise List.equals compares element by
            // element in order, so the same stickers added in a different order are not equal.
            if (other.mKeys == null && mKeys == null) {
                keysEqual = true;
            } else if (other.mKeys == null && mKeys != null || other.mKeys != null && mKeys == null) {
                keysEqual = false;
            } else {
                keysEqual = other.mKeys.equals(mKeys);
            }
            if (other.mValues == null && mValues == null) {
                valuesEqual = true;
            } else if (other.mValues == null && mValues != null || other.mValues != null && mValues == null) {
                valuesEqual = false;
            } else {
                valuesEqual = other.mValues.equals(mValues);
            }

            return keysEqual && valuesEqual;
        }
    }

    /**
     * Valid when either the local video or the green screen is usable; stickers alone never make
     * decoration data valid.
     */
    public boolean isValid() {
        return (mLocalMediaData != null && mLocalMediaData.isValid())
                || (mGreenScreenData != null && mGreenScreenData.isValid());
    }

    public class LocalMediaData implements Serializable {
        public boolean cameraBase;
        /**
         * -1 marks that no video is chosen, which isValid rejects.
         */
        public long videoId = -1;
        public String videoPath;

        public boolean isValid() {
            return !TextUtils.isEmpty(videoPath) && videoId != -1;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            LocalMediaData other = (LocalMediaData) obj;
            // A null videoPath is compared like any other value, so data that fails isValid can be compared too.
            return TextUtils.equals(videoPath, other.videoPath) && cameraBase == other.cameraBase && videoId == other.videoId;
        }
    }

    public class GreenScreenData implements Serializable {
        public String screenElementUrl;
        public String tid;//贴纸对应的id
        public float similer;//敏感度
        public int mode = 0;//绿幕类型
        public float smoothness;//顺滑度
        public float spill;//去除溢色

        public boolean isValid() {
            return !TextUtils.isEmpty(screenElementUrl) && !TextUtils.isEmpty(tid);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            GreenScreenData other = (GreenScreenData) obj;
            // Only the URL, tid and sensitivity decide equality, so two settings that differ only
            // in mode, smoothness or spill are equal.
            return TextUtils.equals(screenElementUrl, other.screenElementUrl)
                    && TextUtils.equals(tid, other.tid)
                    && similer == other.similer;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        DecorateData other = (DecorateData) obj;

        boolean localMediaEqual;
        boolean greenScreenEqual;
        boolean touchPasterEqual;

        // Each part is compared the same way: both null is equal, one null is not, and otherwise
        // the part's own equals decides. All three parts must match.
        if (other.mLocalMediaData == null && mLocalMediaData == null) {
            localMediaEqual = true;
        } else if (other.mLocalMediaData == null && mLocalMediaData != null || other.mLocalMediaData != null && mLocalMediaData == null) {
            localMediaEqual = false;
        } else {
            localMediaEqual = other.mLocalMediaData.equals(mLocalMediaData);
        }

        if (other.mGreenScreenData == null && mGreenScreenData == null) {
            greenScreenEqual = true;
        } else if (other.mGreenScreenData == null && mGreenScreenData != null || other.mGreenScreenData != null && mGreenScreenData == null) {
            greenScreenEqual = false;
        } else {
            greenScreenEqual = other.mGreenScreenData.equals(mGreenScreenData);
        }

        if (other.mTouchPasterDatas == null && mTouchPasterDatas == null) {
            touchPasterEqual = true;
        } else if (other.mTouchPasterDatas == null && mTouchPasterDatas != null || other.mTouchPasterDatas != null && mTouchPasterDatas == null) {
            touchPasterEqual = false;
        } else {
            touchPasterEqual = other.mTouchPasterDatas.equals(mTouchPasterDatas);
        }

        return greenScreenEqual && localMediaEqual && touchPasterEqual;
    }

    public interface OnDecorateDataListener {
        void onDecorateDataListener(List<String> keys, List<TouchPasterDatas.TouchPasterData> values);
    }
}

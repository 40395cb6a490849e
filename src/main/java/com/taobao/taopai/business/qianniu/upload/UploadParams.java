/*
 * Serializable set of inputs for one video upload, with value equality over four of its six
 * fields.
 */
package com.taobao.taopai.business.qianniu.upload;

import java.io.Serializable;

public class UploadParams implements Serializable {
    public String mUploadVideoBizCode;
    public String mBizType;
    public String mLocalVideoPath;
    public String mItemId;
    public String mCoverUrl;
    public String mTitle;


    /**
     * Only the biz code, biz type, local path and item id are compared, and two nulls count as
     * equal; mCoverUrl and mTitle are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UploadParams that = (UploadParams) o;

        if (mUploadVideoBizCode != null ? !mUploadVideoBizCode.equals(that.mUploadVideoBizCode) : that.mUploadVideoBizCode != null)
            return false;
        if (mBizType != null ? !mBizType.equals(that.mBizType) : that.mBizType != null)
            return false;
        if (mLocalVideoPath != null ? !mLocalVideoPath.equals(that.mLocalVideoPath) : that.mLocalVideoPath != null)
            return false;

        return mItemId != null ? mItemId.equals(that.mItemId) : that.mItemId == null;

    }

    /**
     * Hashes the same four fields that equals compares, so params that differ only in title or
     * cover hash alike. For example, the same video and item with two different titles produce one
     * hash.
     */
    @Override
    public int hashCode() {
        int result = mUploadVideoBizCode != null ? mUploadVideoBizCode.hashCode() : 0;
        result = 31 * result + (mBizType != null ? mBizType.hashCode() : 0);
        result = 31 * result + (mLocalVideoPath != null ? mLocalVideoPath.hashCode() : 0);
        result = 31 * result + (mItemId != null ? mItemId.hashCode() : 0);
        return result;
    }
}

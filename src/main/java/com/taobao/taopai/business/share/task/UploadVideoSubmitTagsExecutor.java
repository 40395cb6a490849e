/*
 * Keeps a context, a pending map from share info to its result and a listener list. It also
 * declares the callback through which a ShareVideoResult reports a finished share, either with
 * itself on success or with no data on error.
 */
package com.taobao.taopai.business.share.task;

import android.content.Context;

import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.share.model.ShareVideoResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享执行者
 */
public class UploadVideoSubmitTagsExecutor {

    private Context mContext;
    private HashMap<ShareVideoInfo, ShareVideoResult> mPendingSubmitList = new HashMap<>();
    private List<Object> mPendingUploadTokenListenerList = new ArrayList<>();

    public UploadVideoSubmitTagsExecutor(Context context) {
        mContext = context;
    }

    public interface OnSubmitListener {
        void onSuccess(ShareVideoResult submitResult);
        void onError();
    }

}

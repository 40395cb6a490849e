/*
 * Wraps a caller's IWxCallback and reduces the raw response string to a single id: the text
 * between the first pair of single quotes, trimmed. A missing id or the value "cntaobaounknown"
 * becomes an error. Otherwise the id is passed on, shortened through AccountUtils.getShortSnick
 * when resultIsShort is set. Errors are forwarded unchanged, and a null wrapped callback makes
 * both paths do nothing.
 */
package com.taobao.message.datasdk.facade.bc.splitflow.remote;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;

/**
 * 消息分流回调
 */
public class SplitFlowCallback implements IWxCallback {

    private boolean mResultIsShort = true;

    private IWxCallback mResult;

    public SplitFlowCallback(IWxCallback result, boolean resultIsShort) {
        mResult = result;
        mResultIsShort = resultIsShort;
    }

    @Override
    public void onSuccess(Object... result) {
        IWxCallback callback = getCallback();
        if (callback == null) {
            return;
        }
        if (result == null || result.length == 0) {
            onError(1, "");
            return;
        }
        String tempResult = null;
        // Example: "var r='abc ';" splits on the quote into ["var r=", "abc ", ";"], and index 1
        // trimmed gives "abc". A non-String first element throws ClassCastException here.
        String[] tempResultArray = ((String) result[0]).split("'");
        if (tempResultArray.length > 1) {
            tempResult = tempResultArray[1].trim();
        }
        if (tempResult == null || tempResult.equals("cntaobaounknown")) {
            // Code 255 carries the whole raw response as its info, so the unparsed reply is still
            // visible to the caller.
            onError(255, (String) result[0]);
            return;
        }
        if (mResultIsShort) {
            callback.onSuccess(AccountUtils.getShortSnick(tempResult));
        } else {
            callback.onSuccess(tempResult);
        }
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onError(int code, String info) {
        IWxCallback callback = getCallback();
        if (callback != null) {
            callback.onError(code, info);
        }
    }

    private IWxCallback getCallback() {
        return mResult;
    }

}

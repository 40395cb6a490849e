/*
 * Binds a video file to a goods item through a network call and reports the result to a listener
 * supplied by the caller. execute copies fileId, itemId, cover and title from BindGoodsParams and
 * adds the seller id taken from the login adapter. It serializes those values to JSON and hands
 * them to BindGoodsVideoBusiness, with this object receiving the callbacks. The callbacks read the
 * listener that execute stored, so execute must run first.
 */
package com.taobao.taopai.business.qianniu.bind;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.qianniu.request.BindGoodsVideoBusiness;
import com.taobao.taopai.business.qianniu.request.BindGoodsVideoParams;
import com.taobao.taopai.business.qianniu.request.BindGoodsVideoRequestParams;
import com.taobao.taopai.business.qianniu.request.BindGoodsVideoResultModel;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.common.TPAdapterInstance;

import mtopsdk.mtop.domain.MtopResponse;

public class BindGoodsExecutor implements MtopRequestListener<BindGoodsVideoResultModel> {

    private BindGoodsParams mBindGoodsParams;
    /**
     * Listener stored by execute; each callback checks it for null before use, so a null listener
     * means results are only logged.
     */
    private BindGoodsListener mListener;

    public void execute(BindGoodsParams bindGoodsParams, BindGoodsListener bindGoodsListener) {
        mBindGoodsParams = bindGoodsParams;
        mListener = bindGoodsListener;
        BindGoodsVideoParams addVideoParams = new BindGoodsVideoParams();
        addVideoParams.fileId = bindGoodsParams.fileId;
        addVideoParams.itemId = bindGoodsParams.itemId;
        // Uses an empty seller id when no login adapter is installed, so the request is still
        // built and sent.
        addVideoParams.sellerId = TPAdapterInstance.mLoginAdapter != null ? TPAdapterInstance.mLoginAdapter.getUserId() : "";
        addVideoParams.cover = bindGoodsParams.cover;
        addVideoParams.title = bindGoodsParams.title;

        BindGoodsVideoBusiness addVideoBusiness = new BindGoodsVideoBusiness();
        BindGoodsVideoRequestParams requestParams = new BindGoodsVideoRequestParams(JSON.toJSONString(addVideoParams));
        // This object is passed both to setListener and to execute, and it receives the three
        // callbacks below.
        addVideoBusiness.setListener(this);
        addVideoBusiness.execute(requestParams, this);
    }

    @Override
    public void onSuccess(BindGoodsVideoResultModel bindVideoResultModel) {
        Log.w("fxj", "onSuccess: BindGoodsExecutor" + mListener);
        if (mListener != null) {
            // None of the server result is copied; the listener gets a newly built
            // BindResultModel.
            BindResultModel resultModel = new BindResultModel();
            mListener.onBindSuccess(resultModel);
        }
    }

    @Override
    public void onFailure(MtopResponse response) {
        Log.w("fxj", "onFailure: BindGoodsExecutor" + mListener);
        if (mListener != null) {
            mListener.onBindError();
        }
    }

    @Override
    public void onSystemFailure(MtopResponse response) {
        // System failures are handled the same way as business failures and end in onBindError.
        onFailure(response);
    }
}

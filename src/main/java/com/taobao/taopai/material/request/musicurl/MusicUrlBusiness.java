/*
 * Fetches one music item by id through an MTOP remote call and hands it to a MusicUrlListener.
 * requestNet copies the fields of MusicUrlParams into a MusicUrlRequest, starts the call and
 * registers this object for the result callbacks, each of which calls the superclass version
 * first. A successful call that carries data is written to a cache file keyed by item id and then
 * delivered through onMusicLoaded. The cache hooks override base-class methods and deliver cached
 * data the same way. Failures reach the listener's onFail, directly or through
 * MaterialErrorHandler.
 */
package com.taobao.taopai.material.request.musicurl;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.base.MaterialErrorHandler;
import com.taobao.taopai.material.util.CacheDirs;
import com.taobao.taopai2.material.musicdetail.MusicItemBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MusicUrlBusiness extends BaseMaterialBusiness<MusicItemBean> {

    private static final String TAG = "MusicUrl";

    /**
     * Set only by requestNet and null until then, so calling cancel before any request does
     * nothing.
     */
    private RemoteBusiness mRemoteBusiness;
    private MusicUrlParams mParams;
    private MusicUrlListener mListener;

    public MusicUrlBusiness(MusicUrlParams params, MusicUrlListener listener) {
        super(params, listener);
        mParams = params;
        mListener = listener;
    }

    @Override
    public void requestNet() {
        MusicUrlRequest request = new MusicUrlRequest();
        request.setBizLine(mParams.getBizLine());
        request.setBizScene(mParams.getBizScene());
        request.setClientVer(mParams.getClientVer());
        request.setId(mParams.getItemId());
        request.setVendorType(mParams.getVendorType());
        mRemoteBusiness = RemoteBusiness.build(request);
        // The same timeout value bounds both connecting and socket reads.
        mRemoteBusiness.setConnectionTimeoutMilliSecond(mParams.getTimeout());
        mRemoteBusiness.setSocketTimeoutMilliSecond(mParams.getTimeout());
        // Registered before the request starts, so this object receives onSuccess, onError and
        // onSystemError.
        mRemoteBusiness.registeListener(this);
        mRemoteBusiness.startRequest(MusicUrlResponse.class);
    }

    @Override
    protected String getCacheFilePath() {
        // One file per item id; a null id gives a name ending in music_url_null.
        return CacheDirs.getCacheDir() + "music_url_" + mParams.getItemId();
    }

    @Override
    protected MusicItemBean parseCacheData(String data) {
        return JSON.parseObject(data, MusicItemBean.class);
    }

    @Override
    protected void handleCacheLoaded(MusicItemBean cacheData) {
        if (mListener != null) {
            mListener.onMusicLoaded(cacheData);
        }
    }

    @Override
    public void cancel() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
    }

    @Override
    protected String getUtRequestKey() {
        return "music_url";
    }

    @Override
    public void onSuccess(int id, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        super.onSuccess(id, mtopResponse, baseOutDo, requestContext);
        // Without a listener the result is neither reported nor cached.
        if (mListener == null) {
            return;
        }

        if (mtopResponse == null) {
            mListener.onFail("success_response_null", "");
            return;
        }

        // Any other out-object type, including null, is reported as a failure that carries the
        // full response text.
        if (baseOutDo instanceof MusicUrlResponse) {
            MusicUrlResponse response = (MusicUrlResponse) baseOutDo;
            if (response.getData() == null) {
                mListener.onFail(mtopResponse.getRetCode(), "getData is null");
                return;
            }
            saveCache(response.getData());
            mListener.onMusicLoaded(response.getData());
        } else {
            mListener.onFail(mtopResponse.getRetCode(), "success data == null," + mtopResponse.toString());
        }
    }

    @Override
    public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
        super.onSystemError(requestType, mtopResponse, requestContext);
        MaterialErrorHandler.notifyError(mListener, mtopResponse, "system_error_response_null");
    }

    @Override
    public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
        super.onError(requestType, mtopResponse, requestContext);
        MaterialErrorHandler.notifyError(mListener, mtopResponse, "error_response_null");
    }
}

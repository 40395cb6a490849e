/*
 * Sends one music event report over MTOP and passes the outcome to a MusicReportListener.
 * requestNet copies the params into a MusicReportRequest, builds a RemoteBusiness with this object
 * as its listener, and starts it. The MTOP callbacks then come back to onSuccess, onError or
 * onSystemError. The RemoteBusiness is kept in a field so that cancel can stop the call, which
 * only has an effect after requestNet has run. The cache hooks return null or do nothing, because
 * a report has no cached result.
 */
package com.taobao.taopai.material.request.musicreport;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.base.MaterialErrorHandler;
import com.taobao.taopai2.material.musicdetail.MusicItemBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MusicReportBusiness extends BaseMaterialBusiness<Object> {
    private MusicReportParams mParams;
    private MusicReportListener mListener;
    private RemoteBusiness mRemoteBusiness;

    public MusicReportBusiness(MusicReportParams params, MusicReportListener listener) {
        super(params, listener);
        mParams = params;
        mListener = listener;
    }

    @Override
    public void requestNet() {
        MusicReportRequest request = new MusicReportRequest();
        request.setBizLine(mParams.getBizLine());
        request.setBizScene(mParams.getBizScene());
        request.setClientVer(mParams.getClientVer());
        request.setId(mParams.getMusicId());
        request.setVendorType(mParams.getVendorType());
        request.setEvents(mParams.getEventsJson());
        // The built request is stored before it starts, so a later cancel can reach it.
        mRemoteBusiness = RemoteBusiness.build(request);
        mRemoteBusiness.registeListener(this);
        // The class passed here is the type the body is decoded into, and onSuccess checks
        // baseOutDo against that same type.
        mRemoteBusiness.startRequest(MusicReportResponse.class);
    }

    @Override
    public void cancel() {
        // Before requestNet runs, the field is still null and cancel does nothing.
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
    }

    @Override
    protected String getUtRequestKey() {
        return "music_report";
    }

    @Override
    protected MusicItemBean parseCacheData(String cacheFilePath) {
        return null;
    }

    @Override
    protected String getCacheFilePath() {
        return null;
    }

    @Override
    protected void handleCacheLoaded(Object parsedData) {

    }

    @Override
    public void onSuccess(int requestId, MtopResponse response, BaseOutDo baseOutDo, Object dataObject) {
        super.onSuccess(requestId, response, baseOutDo, dataObject);

        // This method itself calls the listener only on failure: a non-null response whose body is
        // a MusicReportResponse produces no call here.
        if (mListener == null) {
            return;
        }

        if (response == null) {
            mListener.onFail("success_response_null", "");
            return;
        }

        if (!(baseOutDo instanceof MusicReportResponse)) {
            // The ret code from the MTOP response becomes the failure code, and the message
            // includes the whole response text.
            mListener.onFail(response.getRetCode(), "success data == null," + response.toString());
        }
    }

    @Override
    public void onSystemError(int requestId, MtopResponse response, Object dataObject) {
        super.onSystemError(requestId, response, dataObject);

        MaterialErrorHandler.handleError(mListener, response, "system_error_response_null");
    }

    @Override
    public void onError(int requestId, MtopResponse response, Object dataObject) {
        super.onError(requestId, response, dataObject);

        MaterialErrorHandler.handleError(mListener, response, "error_response_null");
    }
}

/*
 * Calls the video-extend mtop API with GET, signed with ecode and sent with the user session, and
 * forwards the parsed WeitaoRemainModel to the listener from mRequestListenerRef. The base client
 * supplies the flow: name and version, request setup, then sendRequest. This class adds only the
 * response type, result unwrapping and debug logging around the error callbacks, which otherwise
 * keep the base behaviour.
 */
package com.taobao.taopai.business.request.weitao;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.logging.Log;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class WeitaoRemainBusiness extends AbsMtopRequestClient<WeitaoRemainParams, WeitaoRemainModel> {
    private static final String TAG = "WeitaoRemainBusiness";
    public WeitaoRemainBusiness() {

    }

    @Override
    protected String getApiName() {
        return "mtop.media.video.extend";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    protected void setupMtopRequest(MtopRequest mtopRequest) {
        super.setupMtopRequest(mtopRequest);
        // Unlike the goods-detail query, this request needs ecode and a session, so it depends on
        // a logged-in user.
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
    }

    /**
     * 子类可以设置BaseOutDo的子类，代表Mtop网络请求的返回数据的类型
     */
    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // Sets WeitaoRemainResponse as the type that baseOutDo arrives as in onSuccess.
        mRemoteBusiness.startRequest(WeitaoRemainResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        Log.d(TAG,"onSuccess: ");
        // Reset before the listener lookup, so it happens even when the listener is gone.
        isRequesting = false;
        WeitaoRemainResponse mtopResponse = null;
        if (baseOutDo != null) {
            mtopResponse = (WeitaoRemainResponse) baseOutDo;
        }
        MtopRequestListener<WeitaoRemainModel> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }
        // A null body still reaches the listener as onSuccess(null); exceptions the listener
        // throws are printed and logged instead of propagating.
        try {
            if (mtopResponse != null) {
                listener.onSuccess(mtopResponse.getData());
            } else {
                listener.onSuccess(null);
            }
        }catch (Throwable e){
            e.printStackTrace();
            Log.e(TAG, "onSuccess: errpr",e );
        }
    }
    @Override
    public void onError(int requestType, MtopResponse response, Object requestContext) {
        // Base handling runs first; the log line is only an addition.
        super.onError(requestType, response, requestContext);
        Log.d(TAG,"onError: ");
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
        super.onSystemError(requestType, response, requestContext);
        Log.d(TAG,"onSystemError: ");
    }
}

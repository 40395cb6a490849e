/*
 * Fetches the course list from the media video-tool service and delivers the parsed
 * CourseListModel to the registered listener. The base request client takes the API name and
 * version from the getters and lets this class set POST and switch off the ecode and session
 * flags. sendRequest then starts the call, parsing into FethCourseResponse, and onSuccess unpacks
 * that response for the listener.
 */
package com.taobao.taopai.business.qianniu.home;

import android.util.Log;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class FetchCourseBusiness extends AbsMtopRequestClient<FetchCourseRequestParams, CourseListModel> {
    @Override
    protected String getApiName() {
        return "mtop.taobao.media.videotool.course.list";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        // The cast requires the RemoteBusiness passed in to also be an MtopBuilder, which provides
        // reqMethod.
        MtopBuilder mtopBuilder = (MtopBuilder) remoteBusiness;
        mtopBuilder.reqMethod(MethodEnum.POST);
    }


    @Override
    protected void setupMtopRequest(MtopRequest mtopRequest) {
        super.setupMtopRequest(mtopRequest);
        // Base setup runs first, and then both flags are turned off, which makes this call differ
        // from the other request clients.
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(false);
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // Starts the request on the mRemoteBusiness field rather than the parameter; the class
        // argument is the type the response body is parsed into.
        mRemoteBusiness.startRequest(FethCourseResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        // Reset before anything else, so the flag clears even when the listener is gone or throws.
        isRequesting = false;
        FethCourseResponse result = null;
        if (baseOutDo != null) {
            result = (FethCourseResponse) baseOutDo;
        }
        // The reference can yield null, in which case the result is dropped silently.
        MtopRequestListener<CourseListModel> listener = mRequestListenerRef.get();
        if (listener != null) {
            try {
                if (result != null) {
                    listener.onSuccess(result.getData());
                } else {
                    // A missing response body still counts as success and reaches the listener as
                    // null.
                    listener.onSuccess(null);
                }
            } catch (Throwable t) {
                // Listener exceptions are logged and swallowed here, so they do not leave the
                // network callback.
                Log.e("taopai_share", "Call onUploadSuccess exception", t);
            }
        }
    }
}

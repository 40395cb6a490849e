/*
 * Runs MTOP remote requests for a listener given at construction, keeping at most one request
 * referenced at a time. Each startRequest cancels any earlier request, builds a new one with a
 * fixed biz header and biz id 59, optionally enables WUA, and starts it. destroy detaches the
 * listener and clears every reference.
 */
package com.taobao.gardelix.aliliveframework.business;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.intf.MtopBuilder;

public class BaseDetailBusiness {
    protected IRemoteBaseListener mIRemoteListener;
    private RemoteBusiness mRemoteBusiness;
    private IMTOPDataObject mRequestDo;

    public BaseDetailBusiness(IRemoteBaseListener iRemoteBaseListener) {
        this.mIRemoteListener = iRemoteBaseListener;
    }

    /**
     * Delegates to the four-argument overload with WUA turned off.
     */
    public void startRequest(int requestType, IMTOPDataObject mtopRequest, Class<?> className) {
        startRequest(requestType, mtopRequest, className, false);
    }

    public void startRequest(int id, IMTOPDataObject request, Class<?> clazz, boolean useWUA) {
        this.mRequestDo = request;
        // Cancels the previous request before its reference is replaced, so an older call is not
        // left running untracked.
        if (this.mRemoteBusiness != null) {
            this.mRemoteBusiness.cancelRequest();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("x-m-biz-live-bizcode", "TAOBAO");
        // The casts assume that each builder call returns the same RemoteBusiness instance. This
        // object is passed as the request context.
        this.mRemoteBusiness = ((RemoteBusiness) ((MtopBuilder) RemoteBusiness.build(request).registeListener((MtopListener) this.mIRemoteListener)).reqContext(this).setBizId(59).headers(headers));
        if (useWUA) {
            ((MtopBuilder) this.mRemoteBusiness).useWua();
        }
        this.mRemoteBusiness.startRequest(id, clazz);
    }

    public void destroy() {
        if (this.mRemoteBusiness != null) {
            // Unregisters the listener before dropping the reference, so a late response cannot
            // reach the released listener.
            this.mRemoteBusiness.registeListener((MtopListener) null);
            this.mRemoteBusiness = null;
        }
        this.mIRemoteListener = null;
        this.mRequestDo = null;
    }
}

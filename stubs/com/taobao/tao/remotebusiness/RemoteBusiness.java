// Stand-in for the mtop SDK's com.taobao.tao.remotebusiness.RemoteBusiness: the MtopBusiness that the app builds
// its server API calls with (see MtopBusiness for how they are answered).
package com.taobao.tao.remotebusiness;

import android.content.Context;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

/**
 * Narrows MtopBusiness's builders and setters to return RemoteBusiness, and builds without a
 * Context pass null to Mtop.instance. registeListener keeps an IRemoteListener, or null, as the
 * listener and adds any other MtopListener as is.
 */
public class RemoteBusiness extends MtopBusiness {

    protected RemoteBusiness(Mtop mtop, IMTOPDataObject inputDo, String ttid) {
        super(mtop, inputDo, ttid);
    }

    protected RemoteBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static void init(Context context, String ttid) {
        Mtop.instance(context, ttid);
    }

    public static RemoteBusiness build(IMTOPDataObject inputDo) {
        return new RemoteBusiness(Mtop.instance((Context) null, null), inputDo, null);
    }

    public static RemoteBusiness build(Context context, IMTOPDataObject inputDo, String ttid) {
        return new RemoteBusiness(Mtop.instance(context, ttid), inputDo, ttid);
    }

    public static RemoteBusiness build(IMTOPDataObject inputDo, String ttid) {
        return new RemoteBusiness(Mtop.instance((Context) null, ttid), inputDo, ttid);
    }

    public static RemoteBusiness build(MtopRequest request) {
        return new RemoteBusiness(Mtop.instance((Context) null, null), request, null);
    }

    public static RemoteBusiness build(MtopRequest request, String ttid) {
        return new RemoteBusiness(Mtop.instance((Context) null, ttid), request, ttid);
    }

    public RemoteBusiness registeListener(IRemoteListener listener) {
        registerListener(listener);
        return this;
    }

    public RemoteBusiness registeListener(mtopsdk.mtop.common.MtopListener listener) {
        if (listener == null || listener instanceof IRemoteListener) {
            registerListener((IRemoteListener) listener);
        } else {
            addListener(listener);
        }
        return this;
    }

    @Override
    public RemoteBusiness setBizId(int bizId) {
        super.setBizId(bizId);
        return this;
    }

    @Override
    public RemoteBusiness showLoginUI(boolean show) {
        super.showLoginUI(show);
        return this;
    }
}

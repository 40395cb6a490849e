/*
 * Deprecated counterpart of CMMtopBusiness for RemoteBusiness: each instance records one
 * "MP_MTOP_RQ" count event, with the request's api name, on its first startRequest, syncRequest or
 * asyncRequest call. The static build overloads obtain Mtop through Mtop.instance with a null
 * context and the given ttid. They set a non-null userId as user info only in the seller app. The
 * Context overloads call init with the context and ttid before building.
 */
package com.taobao.message.kit.apmmonitor.business.base.net;

import android.content.Context;
import android.support.annotation.Nullable;

import com.taobao.message.kit.apmmonitor.business.collector.CountCollector;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.message.kit.apmmonitor.toolbox.UserUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * mtop计数打点
 */

@Deprecated
public class CMRemoteBusiness extends RemoteBusiness {

    protected CMRemoteBusiness(Mtop mtop, IMTOPDataObject mtopData, String ttid) {
        super(mtop, mtopData, ttid);
    }

    protected CMRemoteBusiness(Mtop mtop, MtopRequest pMtopRequest, String ttid) {
        super(mtop, pMtopRequest, ttid);
    }

    /**
     * One flag covers every request entry point, so a reused instance is counted once.
     */
    private volatile boolean collected = false;

    @Override
    public void startRequest() {
        // Counts before delegating, so the event is recorded even if the request fails.
        collect();
        super.startRequest();
    }

    @Override
    public void startRequest(Class<?> clazz) {
        collect();
        super.startRequest(clazz);
    }

    @Override
    public void startRequest(int ecode, Class<?> clazz) {
        collect();
        super.startRequest(ecode, clazz);
    }

    @Override
    public MtopResponse syncRequest() {
        collect();
        return super.syncRequest();
    }

    @Override
    public ApiID asyncRequest() {
        collect();
        return super.asyncRequest();
    }

    @Deprecated
    public static RemoteBusiness build(IMTOPDataObject mtopData, String ttid) {
        // No overload here takes an Mtop; it is always fetched with a null context and the ttid.
        return new CMRemoteBusiness(Mtop.instance((Context) null, ttid), mtopData, ttid);
    }

    @Deprecated
    public static RemoteBusiness build(IMTOPDataObject mtopData) {
        // (String) null selects the ttid overload; a bare null would also match the Long userId
        // overload.
        return build(mtopData, (String) null);
    }

    @Deprecated
    public static RemoteBusiness build(MtopRequest pMtopRequest, String ttid) {
        return new CMRemoteBusiness(Mtop.instance((Context) null, ttid), pMtopRequest, ttid);
    }

    @Deprecated
    public static RemoteBusiness build(MtopRequest pMtopRequest) {
        return build(pMtopRequest, (String) null);
    }

    public static RemoteBusiness build(IMTOPDataObject mtopData, String ttid, @Nullable Long userId) {
        CMRemoteBusiness mtopBusiness = new CMRemoteBusiness(Mtop.instance((Context) null, ttid), mtopData, ttid);
        if (userId != null && Env.isSellerApp()) {
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    public static RemoteBusiness build(IMTOPDataObject mtopData, @Nullable Long userId) {
        // The ttid is null here; user info is set only for a non-null userId in the seller app.
        RemoteBusiness mtopBusiness = build(mtopData, (String) null);
        if (userId != null && Env.isSellerApp()) {
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    public static RemoteBusiness build(MtopRequest pMtopRequest, String ttid, @Nullable Long userId) {
        CMRemoteBusiness mtopBusiness = new CMRemoteBusiness(Mtop.instance((Context) null, ttid), pMtopRequest, ttid);
        if (userId != null && Env.isSellerApp()) {
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    public static RemoteBusiness build(MtopRequest pMtopRequest, @Nullable Long userId) {
        RemoteBusiness mtopBusiness = build(pMtopRequest, (String) null);
        if (userId != null && Env.isSellerApp()) {
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }


    @Deprecated
    public static RemoteBusiness build(Context context, IMTOPDataObject mtopData, String ttid) {
        // init runs first, so it has the context and ttid before build fetches the Mtop instance
        // with a null context.
        init(context, ttid);
        return build(mtopData, ttid);
    }

    @Deprecated
    public static RemoteBusiness build(Context context, MtopRequest pMtopRequest, String ttid) {
        init(context, ttid);
        return build(pMtopRequest, ttid);
    }

    public static RemoteBusiness build(Context context, IMTOPDataObject mtopData, String ttid, @Nullable Long userId) {
        // Same order as above, after which user info is applied under the seller-app rule.
        init(context, ttid);
        RemoteBusiness mtopBusiness = build(mtopData, ttid);
        if (userId != null && Env.isSellerApp()) {
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    public static RemoteBusiness build(Context context, MtopRequest pMtopRequest, String ttid, @Nullable Long userId) {
        init(context, ttid);
        RemoteBusiness mtopBusiness = build(pMtopRequest, ttid);
        if (userId != null && Env.isSellerApp()) {
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    private void collect() {
        if (!collected) {
            // Marked before the event is built, so later calls on this instance skip counting.
            collected = true;
            CountMonitorData data = new CountMonitorData("MP_MTOP_RQ", request.getApiName(), request.getApiName());
            CountCollector.getInstance().collect(data);
        }
    }

}

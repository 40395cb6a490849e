/*
 * Extends MtopBusiness so each instance records a single "MP_MTOP_RQ" count event, tagged with the
 * request's api name, the first time any startRequest, syncRequest or asyncRequest method runs.
 * Instances come from the static build overloads, since the constructors are protected, and each
 * overload returns a CMMtopBusiness so counting applies. Overloads without an Mtop fetch one
 * through Mtop.instance with a null context. Overloads with a userId set it as user info only when
 * it is non-null and the app is the seller app.
 */
package com.taobao.message.kit.apmmonitor.business.base.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.kit.apmmonitor.business.collector.CountCollector;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.message.kit.apmmonitor.toolbox.UserUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * mtop计数打点
 */

public class CMMtopBusiness extends MtopBusiness {

    protected CMMtopBusiness(@NonNull Mtop mtop, IMTOPDataObject mtopData, String ttid) {
        super(mtop, mtopData, ttid);
    }

    protected CMMtopBusiness(@NonNull Mtop mtop, MtopRequest pMtopRequest, String ttid) {
        super(mtop, pMtopRequest, ttid);
    }

    /**
     * Shared by all five request entry points, so one instance counts once, even if one entry
     * point runs through another or the request is started again.
     */
    private volatile boolean collected = false;

    @Override
    public void startRequest() {
        // Counts before delegating, so the event is recorded whether or not the request succeeds.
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

    private void collect() {
        if (!collected) {
            collected = true;
            CountMonitorData data = new CountMonitorData("MP_MTOP_RQ", request.getApiName(), request.getApiName());
            CountCollector.getInstance().collect(data);
        }
    }

    /**
     * Base factory for data-object requests; most other data-object overloads end up here.
     */
    public static MtopBusiness build(Mtop mtop, IMTOPDataObject mtopData, String ttid) {
        return new CMMtopBusiness(mtop, mtopData, ttid);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject mtopData) {
        // The (String) cast picks the ttid overload; a bare null would be ambiguous with the Long
        // userId overload.
        return build(mtop, mtopData, (String) null);
    }

    @Deprecated
    public static MtopBusiness build(IMTOPDataObject mtopData, String ttid) {
        // Fetches the Mtop instance with a null context, keyed by ttid.
        return build(Mtop.instance((Context) null, ttid), mtopData, ttid);
    }

    @Deprecated
    public static MtopBusiness build(IMTOPDataObject mtopData) {
        return build(Mtop.instance((Context) null), mtopData);
    }

    /**
     * Base factory for MtopRequest requests, mirroring the data-object overloads.
     */
    public static MtopBusiness build(Mtop mtop, MtopRequest pMtopRequest, String ttid) {
        return new CMMtopBusiness(mtop, pMtopRequest, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest pMtopRequest) {
        return build(mtop, pMtopRequest, (String) null);
    }

    @Deprecated
    public static MtopBusiness build(MtopRequest pMtopRequest, String ttid) {
        return build(Mtop.instance((Context) null, ttid), pMtopRequest, ttid);
    }

    @Deprecated
    public static MtopBusiness build(MtopRequest pMtopRequest) {
        return build(Mtop.instance((Context) null), pMtopRequest, (String) null);
    }

    /**
     * Constructs directly so the local type is CMMtopBusiness. A null userId, or an app that is
     * not the seller app, returns the business with no user info.
     */
    public static MtopBusiness build(Mtop mtop, IMTOPDataObject mtopData, String ttid, @Nullable Long userId) {
        CMMtopBusiness mtopBusiness = new CMMtopBusiness(mtop, mtopData, ttid);
        if (userId != null && Env.isSellerApp()) {
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject mtopData, @Nullable Long userId) {
        // The ttid is null here; user info follows the same seller-app rule.
        MtopBusiness mtopBusiness = build(mtop, mtopData, (String) null);
        if (userId != null && Env.isSellerApp()) {
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    @Deprecated
    public static MtopBusiness build(IMTOPDataObject mtopData, String ttid, @Nullable Long userId) {
        MtopBusiness mtopBusiness = build(Mtop.instance((Context) null, ttid), mtopData, ttid);
        if (userId != null && Env.isSellerApp()) {
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    @Deprecated
    public static MtopBusiness build(IMTOPDataObject mtopData, @Nullable Long userId) {
        MtopBusiness mtopBusiness = build(Mtop.instance((Context) null), mtopData);
        if (userId != null && Env.isSellerApp()) {
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest pMtopRequest, String ttid, @Nullable Long userId) {
        CMMtopBusiness mtopBusiness = new CMMtopBusiness(mtop, pMtopRequest, ttid);
        if (userId != null && Env.isSellerApp()) {
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest pMtopRequest, @Nullable Long userId) {
        // Same pattern for MtopRequest: null ttid first, then the user-info rule.
        MtopBusiness mtopBusiness = build(mtop, pMtopRequest, (String) null);
        if (userId != null && Env.isSellerApp()) {
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    @Deprecated
    public static MtopBusiness build(MtopRequest pMtopRequest, String ttid, @Nullable Long userId) {
        MtopBusiness mtopBusiness = build(Mtop.instance((Context) null, ttid), pMtopRequest, ttid);
        if (userId != null && Env.isSellerApp()) {
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

    @Deprecated
    public static MtopBusiness build(MtopRequest pMtopRequest, @Nullable Long userId) {
        // Uses the default Mtop instance and a null ttid, then applies the same user-info rule.
        MtopBusiness mtopBusiness = build(Mtop.instance((Context) null), pMtopRequest, (String) null);
        if (userId != null && Env.isSellerApp()) {
            mtopBusiness.setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
        return mtopBusiness;
    }

}

/*
 * Wraps MtopBuilder so that the first asyncRequest on each builder records one "MP_MTOP_RQ" count
 * event, tagged with the request's api name, before the request is sent. Constructors that take a
 * userId set it as user info only when it is non-null and the app is the seller app.
 */
package com.taobao.message.kit.apmmonitor.business.base.net;

import android.support.annotation.Nullable;

import com.taobao.message.kit.apmmonitor.business.collector.CountCollector;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.message.kit.apmmonitor.toolbox.UserUtil;
import com.taobao.message.kit.util.Env;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * mtop 计数打点
 */

public class CMMtopBuilder extends MtopBuilder {

    public CMMtopBuilder(Object listener, String ttid) {
        super(listener, ttid);
    }

    public CMMtopBuilder(Object listener, String ttid, @Nullable Long userId) {
        super(listener, ttid);
        // Converted through UserUtil; constructors without a userId leave user info unset.
        if (userId != null && Env.isSellerApp()) {
            setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
    }

    public CMMtopBuilder(IMTOPDataObject mtopData, String ttid, @Nullable Long userId) {
        super(mtopData, ttid);
        if (userId != null && Env.isSellerApp()) {
            setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
    }

    public CMMtopBuilder(MtopRequest mtopRequest, String ttid) {
        super(mtopRequest, ttid);
    }

    public CMMtopBuilder(MtopRequest mtopRequest, String ttid, @Nullable Long userId) {
        super(mtopRequest, ttid);
        if (userId != null && Env.isSellerApp()) {
            setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
    }

    public CMMtopBuilder(Mtop mtopInstance, Object listener, String ttid, @Nullable Long userId) {
        super(mtopInstance, listener, ttid);
        if (userId != null && Env.isSellerApp()) {
            setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
    }

    public CMMtopBuilder(Mtop mtopInstance, IMTOPDataObject requestType, String ttid, @Nullable Long userId) {
        super(mtopInstance, requestType, ttid);
        if (userId != null && Env.isSellerApp()) {
            setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
    }

    public CMMtopBuilder(Mtop mtopInstance, MtopRequest pMtopRequest, String ttid, @Nullable Long userId) {
        super(mtopInstance, pMtopRequest, ttid);
        if (userId != null && Env.isSellerApp()) {
            setUserInfo(UserUtil.longUserId2StringUserId(userId));
        }
    }

    /**
     * Set on the first collect, so repeated asyncRequest calls on the same builder count only
     * once.
     */
    private volatile boolean collected = false;

    @Override
    public ApiID asyncRequest() {
        // Counting happens before the superclass sends the request, so the event is recorded even
        // if sending then fails.
        collect();
        return super.asyncRequest();
    }

    private void collect() {
        if (!collected) {
            collected = true;
            // The api name comes from the inherited request and fills both name fields of the
            // event.
            CountMonitorData data = new CountMonitorData("MP_MTOP_RQ", request.getApiName(), request.getApiName());
            CountCollector.getInstance().collect(data);
        }
    }

}

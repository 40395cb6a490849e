package com.taobao.taolive.room.business.componentlist;

import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.ArrayList;

/**
 * The room's component list, asked for once per room and shared by its users (the chat list, the
 * interactive component manager): a listener gets the answer at once when it is there, else when
 * the one pending request ends.
 */
public class ComponentListInfo implements INetworkListener {

    private static ComponentListInfo sInstance;

    private BaseDetailBusiness mBusiness;
    private NetResponse mNetResponse;
    private MtopMediaplatformDetailComponentlistResponse mResponse;
    private final ArrayList<INetworkListener> mListeners = new ArrayList<>();

    public static ComponentListInfo getInstance() {
        if (sInstance == null) {
            sInstance = new ComponentListInfo();
        }
        return sInstance;
    }

    public void getComponentList(INetworkListener listener) {
        if (listener == null) {
            return;
        }
        if (mResponse != null) {
            listener.onSuccess(0, mNetResponse, mResponse, null);
            return;
        }
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        if (mBusiness == null) {
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            MtopMediaplatformDetailComponentlistRequest request = new MtopMediaplatformDetailComponentlistRequest();
            if (videoInfo != null) {
                request.liveId = videoInfo.liveId;
                request.creatorId = videoInfo.broadCaster != null ? videoInfo.broadCaster.accountId : null;
            }
            mBusiness = new BaseDetailBusiness(this);
            mBusiness.startRequest(0, request, MtopMediaplatformDetailComponentlistResponse.class);
        }
    }

    public void onDestroy() {
        if (mBusiness != null) {
            mBusiness.destroy();
            mBusiness = null;
        }
        mListeners.clear();
        mResponse = null;
        mNetResponse = null;
    }

    @Override
    public void onSuccess(int type, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
        if (netBaseOutDo instanceof MtopMediaplatformDetailComponentlistResponse) {
            mNetResponse = netResponse;
            mResponse = (MtopMediaplatformDetailComponentlistResponse) netBaseOutDo;
        }
        for (INetworkListener listener : takeListeners()) {
            listener.onSuccess(type, netResponse, netBaseOutDo, o);
        }
    }

    @Override
    public void onError(int type, NetResponse netResponse, Object o) {
        mBusiness = null;
        for (INetworkListener listener : takeListeners()) {
            listener.onError(type, netResponse, o);
        }
    }

    @Override
    public void onSystemError(int type, NetResponse netResponse, Object o) {
        mBusiness = null;
        for (INetworkListener listener : takeListeners()) {
            listener.onSystemError(type, netResponse, o);
        }
    }

    private ArrayList<INetworkListener> takeListeners() {
        ArrayList<INetworkListener> listeners = new ArrayList<>(mListeners);
        mListeners.clear();
        return listeners;
    }
}

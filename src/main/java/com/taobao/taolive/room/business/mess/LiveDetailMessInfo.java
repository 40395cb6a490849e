/*
 * Caches the first answer of the LiveDetailMessinfoResponse type and replays it to listeners that
 * ask later, while listeners that ask before the answer wait in mListeners. Each answer, error or
 * system error goes to every waiting listener once, and then the list is emptied. Errors cache
 * nothing, so after one, later getMessInfo calls wait again until start is called and an answer
 * comes. onDestroy drops the business, the waiting listeners and the cached answer, so start must
 * run again before any listener can be answered.
 */
package com.taobao.taolive.room.business.mess;

import android.text.TextUtils;

import com.taobao.gardelix.framework.mess.LiveDetailMessinfoRequest;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

import java.util.ArrayList;

/**
 * The room's one mess info request. The room frame starts it with the room's anchor and live id;
 * each frame hands its listener to getMessInfo and gets the answer, at once when it is already
 * in. The answer's data stays in sMessInfoData until onDestroy.
 */
public class LiveDetailMessInfo implements INetworkListener {

    /**
     * Set only when an answer of the LiveDetailMessinfoResponse type arrives, to that answer's
     * data; it can be null if the answer carried no data, and onDestroy sets it back to null.
     */
    public static LiveDetailMessinfoResponseData sMessInfoData;

    private static LiveDetailMessInfo sInstance;

    /**
     * Created on the first start that passes the creatorId check, with this object as its
     * listener, so every answer passes through the fan-out below; later starts reuse it until
     * onDestroy.
     */
    private BaseDetailBusiness mBusiness;
    private NetResponse mNetResponse;
    /**
     * Non-null means an answer is cached; getMessInfo then answers at once instead of queueing the
     * listener.
     */
    private LiveDetailMessinfoResponse mResponse;
    private final ArrayList<INetworkListener> mListeners = new ArrayList<>();

    public static LiveDetailMessInfo getInstance() {
        if (sInstance == null) {
            sInstance = new LiveDetailMessInfo();
        }
        return sInstance;
    }

    /**
     * An empty creatorId sends nothing.
     */
    public void start(String creatorId, String liveId) {
        if (TextUtils.isEmpty(creatorId)) {
            return;
        }
        if (mBusiness == null) {
            mBusiness = new BaseDetailBusiness(this);
        }
        LiveDetailMessinfoRequest request = new LiveDetailMessinfoRequest();
        request.creatorId = creatorId;
        request.liveId = liveId;
        // One request asks for all of these sections together, as a comma-separated list.
        request.type = "sponsor,timerInteractive4NeoProtocol,broadcasterScore,tbtv,liveHeadBanner,anchorActivity";
        mBusiness.startRequest(0, request, LiveDetailMessinfoResponse.class);
    }

    public void getMessInfo(INetworkListener listener) {
        if (listener == null) {
            return;
        }
        // A late listener is called at once on the caller's thread with type 0 and a null last
        // argument, not with the type and object of the original answer.
        if (mResponse != null) {
            listener.onSuccess(0, mNetResponse, mResponse, null);
        } else if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not waiting does nothing.
     */
    public void cancel(INetworkListener listener) {
        mListeners.remove(listener);
    }

    public void onDestroy() {
        if (mBusiness != null) {
            mBusiness.destroy();
            mBusiness = null;
        }
        mListeners.clear();
        mResponse = null;
        mNetResponse = null;
        sMessInfoData = null;
    }

    @Override
    public void onSuccess(int type, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
        // An answer of any other class still reaches the waiting listeners but is not cached, so
        // listeners that ask later keep waiting.
        if (netBaseOutDo instanceof LiveDetailMessinfoResponse) {
            mNetResponse = netResponse;
            mResponse = (LiveDetailMessinfoResponse) netBaseOutDo;
            sMessInfoData = mResponse.getData();
        }
        for (INetworkListener listener : takeListeners()) {
            listener.onSuccess(type, netResponse, netBaseOutDo, o);
        }
    }

    @Override
    public void onError(int type, NetResponse netResponse, Object o) {
        // The waiting listeners are dropped after they hear the error; to hear a later answer they
        // must call getMessInfo again.
        for (INetworkListener listener : takeListeners()) {
            listener.onError(type, netResponse, o);
        }
    }

    @Override
    public void onSystemError(int type, NetResponse netResponse, Object o) {
        for (INetworkListener listener : takeListeners()) {
            listener.onSystemError(type, netResponse, o);
        }
    }

    /**
     * The list is copied and then cleared before the callbacks run. A listener that calls
     * getMessInfo or cancel from its callback changes mListeners, not the copy being looped over.
     * A listener that calls getMessInfo from an error callback is queued again for the next
     * answer.
     */
    private ArrayList<INetworkListener> takeListeners() {
        ArrayList<INetworkListener> listeners = new ArrayList<>(mListeners);
        mListeners.clear();
        return listeners;
    }
}

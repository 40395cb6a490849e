/*
 * Base for forwarding-list controllers. init opens a DataCenterManager for the subclass's provider
 * type, loads contacts, and reloads them whenever a relation change event arrives. Each load
 * result or error goes to the TaoYou listener if one is set when it arrives. Subclasses supply the
 * default list and the search map that getDataDefault and getDataForSearch return.
 */
package com.taobao.message.chat.component.forward;

import com.taobao.message.chat.compat.data.DataCenterManager;
import com.taobao.message.kit.constant.RelationConstant;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseController<T> implements EventListener {
    private static final String TAG = "BaseController";
    /**
     * Set through setForardDataListener for use by subclasses; this class never calls it.
     */
    protected IGetForwardDataListener forwardDataListener;
    private IGetTaoYouDataResultListener mTaoYouDataResultListener;

    protected DataCenterManager mBizDataCenter;

    public void setForardDataListener(IGetForwardDataListener forardDataListener) {
        this.forwardDataListener = forardDataListener;
    }

    public void init() {
        // Each init call builds a new manager, so init must run before anything uses
        // mBizDataCenter.
        mBizDataCenter = new DataCenterManager(TaoIdentifierProvider.getIdentifier(), getProviderType());
        // The same callback serves both the first load and each reload triggered by the change
        // listener below.
        DataCallback resultDataCallback = new DataCallback<Result<List<Profile>>>() {
            @Override
            public void onData(Result<List<Profile>> result) {
                // The listener is read when the result arrives, so a listener set after init still
                // receives it; with no listener set, the result is dropped.
                if (mTaoYouDataResultListener != null) {
                    mTaoYouDataResultListener.onGetTaoFriendDataSuccess(result.getData());
                }
            }

            @Override
            public void onError(String code, String info, Object extra) {
                if (mTaoYouDataResultListener != null) {
                    mTaoYouDataResultListener.onGetTaoFriendDataFailed(code, info, extra);
                }
            }

            @Override
            public void onComplete() {

            }
        };
        mBizDataCenter.getContacts(null, resultDataCallback);
        mBizDataCenter.setDataEventChangeListener(new EventListener() {
            @Override
            public void onEvent(Event<?> event) {
                // Only these five relation event types trigger a reload, and the comparison
                // ignores case; every other event is ignored.
                if (event.type.equalsIgnoreCase(RelationConstant.Event.EVENT_REBASE_DATA_UPDATE)
                        || event.type.equalsIgnoreCase(RelationConstant.Event.EVENT_RELATION_ADD)
                        || event.type.equalsIgnoreCase(RelationConstant.Event.EVENT_RELATION_BLACK)
                        || event.type.equalsIgnoreCase(RelationConstant.Event.EVENT_RELATION_DELETE)
                        || event.type.equalsIgnoreCase(RelationConstant.Event.EVENT_RELATION_UPDATE)) {
                    mBizDataCenter.getContacts(null, resultDataCallback);
                }
            }
        });
    }

    /**
     * Delegates to the subclass hook on every call; nothing is cached here.
     */
    public List<T> getDataDefault() {
        return setDefaultData();
    }

    public ConcurrentHashMap<String, List<T>> getDataForSearch() {
        return generateDataForSearch();
    }

    public void setTaoYouDataResultListener(IGetTaoYouDataResultListener taoYouDataResultListener) {
        this.mTaoYouDataResultListener = taoYouDataResultListener;
    }

    public interface IGetTaoYouDataResultListener {
        void onGetTaoFriendDataSuccess(List<Profile> data);

        void onGetTaoFriendDataFailed(String code, String info, Object extra);

    }

    protected abstract List<T> setDefaultData();

    protected abstract ConcurrentHashMap<String, List<T>> generateDataForSearch();

    protected abstract String getProviderType();

    /**
     * Left empty because change events are handled by the listener registered in init.
     */
    @Override
    public void onEvent(Event<?> event) {

    }
}

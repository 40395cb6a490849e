/*
 * Base for channel login services that turns incoming login events into Event objects and hands
 * them to each registered listener. onEvent feeds postEvent, which reads userId, info and an
 * optional ErrorInfo from the params map. Listeners live in a copy-on-write list, so registration
 * can change during dispatch without breaking the loop. Login and logout are empty here and
 * pcIsOnline returns false.
 */
package com.taobao.message.launcher.login;

import android.util.Log;

import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Base Login Service Imp Class
 */
public abstract class BaseLoginServiceImpl implements IChannelLoginStateProvider,ILoginEvent, ILoginService {

    protected List<EventListener> mEventListenerList;

    protected String channelType;
    protected String mIdentifier;
    protected String TAG = "";

    public BaseLoginServiceImpl(String identifier, String channelType){
        this.mIdentifier = identifier;
        this.channelType = channelType;
        // Iteration in postEvent works on a snapshot of this list, so adding or removing a
        // listener from inside a callback does not throw.
        mEventListenerList = new CopyOnWriteArrayList<EventListener>();
    }

    @Override
    public void login(ILoginCallBack callBack) {

    }

    @Override
    public void logout(ILogoutCallBack logoutCallBack) {

    }

    @Override
    public void onEvent(String event, Map<String, Object> params){
        postEvent(event, params);
    }


    private void postEvent(String event, Map<String, Object> params){
        // params must be non-null, since errorInfo is later read from it directly.
        String userId = ValueUtil.getString(params, "userId");
        String info = ValueUtil.getString(params, "info");
        Event e = Event.obtain(event, "", userId);
        e.arg1 = info;
        // An errorInfo of any other type, or none, leaves arg2 unset.
        Object errorInfo = params.get("errorInfo");
        if(errorInfo instanceof ErrorInfo) {
            e.arg2 = (ErrorInfo) errorInfo;
        }
        for(EventListener eventListener : mEventListenerList){
            // Each listener is guarded on its own: one that throws is logged and reported to the
            // monitor with its class name, while the remaining listeners still receive the event.
            try{
                if(eventListener != null){
                    eventListener.onEvent(e);
                }else {
                    MessageLog.e(TAG, channelType + " brother EventListener is null ...");
                }
            }catch (Throwable throwable){
                throwable.printStackTrace();
                MessageLog.e(TAG, " postEvent error " + Log.getStackTraceString(throwable));
                MonitorErrorParam param = new MonitorErrorParam.Builder("BCLogin", "dispatchEvent", "-2", "  exception ").build();
                Map<String, Object> extInfo = new HashMap<>();
                extInfo.put("listenerName", eventListener.getClass().getName());
                param.extInfo = extInfo;
                MonitorProvider provider = ConfigManager.getInstance().getMonitorAdapter();
                if(provider != null){
                    provider.monitorError(param);
                }
            }
        }
    }

    @Override
    public void registerLoginListener(EventListener listener){
        mEventListenerList.add(listener);
    }

    @Override
    public void unRegisterListener(EventListener listener) {
        mEventListenerList.remove(listener);
    }

    @Override
    public boolean pcIsOnline(){
        return false;
    }
}

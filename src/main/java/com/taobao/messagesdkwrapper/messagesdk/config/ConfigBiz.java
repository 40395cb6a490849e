/*
 * Forwards config requests to a native object whose handle lives in mNativeObject. The handle
 * starts at 0 and changes only through setNativeObject. ConfigMgr.getConfigBiz creates instances
 * and hands them to native bindConfigBiz. Each public request passes the handle, its arguments and
 * a DataCallback to a native method, and config change events fan out from onConfigChanged to the
 * registered listeners.
 */
package com.taobao.messagesdkwrapper.messagesdk.config;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.config.model.BizConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategyConvert;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class ConfigBiz {
  @Keep
  public interface EventListener {
    void onConfigChanged(String msgType, Map<String, String> contentInfo);
  }
  private long mNativeObject = 0;

  /**
   * Storing a new handle first destroys the previous nonzero one, so this object holds one native
   * handle at a time.
   */
  private void setNativeObject(long nativeObject){
    if (0 != mNativeObject){
      destroy(mNativeObject);
    }
    mNativeObject = nativeObject;
  }
  /**
   * CopyOnWriteArrayList lets dispatch iterate a snapshot while other threads add or remove
   * listeners. A listener removed during dispatch may still get that event. Adding a listener
   * twice makes it fire twice, and remove drops one occurrence.
   */
  private List<EventListener> eventListeners = new CopyOnWriteArrayList<EventListener>();
  public void addEventListener(EventListener eventListener){
    this.eventListeners.add(eventListener);
  }

  public void removeEventListener(EventListener eventListener){
    this.eventListeners.remove(eventListener);
  }
  /**
   * Listeners run in registration order on the calling thread, and an exception from one stops
   * delivery to those after it.
   */
  private void onConfigChanged(String  msgType, Map<String, String > contentInfo){
    for (EventListener eventListener : eventListeners) {
      eventListener.onConfigChanged(msgType,contentInfo);
    }
  }
  public void  initDomain(List<String> domainList, Map<String, Object> options, DataCallback<Boolean> callback){
    // The handle is forwarded as is, so 0 is passed when no handle has been set.
    initDomain(mNativeObject, domainList, options, callback);
  }

  public void refresh(Map<String, Object> options, DataCallback<Boolean> callback){
    refresh(mNativeObject,  options, callback);
  }

  public void getConfigs(String domain, List<String> keyList, FetchStrategy strategy, Map<String, Object> options,
                         DataCallback<Map<String, BizConfigInfo>> callback){
    // FetchStrategyConvert turns the strategy into the int that the native signature takes.
    getConfigs(mNativeObject, domain, keyList, FetchStrategyConvert.convert(strategy) , options, callback);

  }
  public void updateConfigs(String domain, Map<String, String> configInfoMap,  Map<String, Object> options, DataCallback<Boolean> callback){
    updateConfigs(mNativeObject, domain, configInfoMap , options, callback);
  }

  private native void destroy(long objectid);
  private native void initDomain(long objectid, List<String>domainList, Map<String, Object> param, DataCallback<Boolean> callback);
  private native void  refresh(long objectid,  Map<String, Object> param, DataCallback<Boolean> callback);
  private native void updateConfigs(long objectid, String type, Map<String, String> str,Map<String, Object> param, DataCallback<Boolean>callback);
  private native void getConfigs(long objectid, final String type, List<String> strs, int strategy, Map<String, Object> param,  DataCallback<Map<String, BizConfigInfo>> callback);


}

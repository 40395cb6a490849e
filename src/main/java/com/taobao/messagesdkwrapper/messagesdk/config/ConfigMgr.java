/*
 * Caches one config manager per identifier and server type, each owning a native object created by
 * the global, personal or custom native factory. initConfigMgr keeps the host in Java and passes
 * it to native code, and unInitConfigMgr clears it. getConfigBiz lazily binds one ConfigBiz to the
 * native object, and resetBiz drops it so the next call binds a new one.
 */
package com.taobao.messagesdkwrapper.messagesdk.config;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.StringUtils2;
import com.taobao.messagesdkwrapper.messagesdk.config.host.IConfigHost;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class ConfigMgr {
  private long mNativeObject = 0;
  private String identifier;
  private String serverType;

  /**
   * Only GLOBAL_SERVERTYPE and PERSONAL_SERVERTYPE pick the built-in native factories, and any
   * other server type string creates a custom object.
   */
  public static String GLOBAL_IDENTIFIER = "_MessageSDK_GlobalIdentifier";
  public static String GLOBAL_SERVERTYPE = "_MessageSDK_GlobalSettingCenter";
  public static String PERSONAL_SERVERTYPE = "_MessageSDK_PersonalSettingCenter";

  private static Map<String, ConfigMgr> mInstanceMap = new ConcurrentHashMap<String, ConfigMgr>();

  private ConfigBiz mConfigBiz = null;
  private IConfigHost configHost;

  private ConfigMgr(String identifier, String serverType){
    // contentEquals accepts null, so a null serverType takes the custom branch. For example,
    // ("u1", PERSONAL_SERVERTYPE) calls createPersonalConfigMgrObject("u1"), while the global
    // branch ignores the identifier.
    if (StringUtils2.contentEquals(serverType, GLOBAL_SERVERTYPE)){
      mNativeObject = createGlobalConfigMgrObject();
    } else if (StringUtils2.contentEquals(serverType, PERSONAL_SERVERTYPE)){
      mNativeObject = createPersonalConfigMgrObject(identifier);
    } else {
      mNativeObject = createCustomConfigMgrObject(identifier, serverType);
    }
    this.identifier = identifier;
    this.serverType = serverType;

  }

  public static ConfigMgr getGlobalConfigMgr(){
    return getCustomConfigMgr(GLOBAL_IDENTIFIER, GLOBAL_SERVERTYPE);
  }

  public static ConfigMgr getPersonalConfigMgr(String identifier){
    return getCustomConfigMgr(identifier, PERSONAL_SERVERTYPE);
  }

  public static ConfigMgr getCustomConfigMgr(String identifier, String serverType){
    // Plain concatenation, so ("u1", PERSONAL_SERVERTYPE) keys as
    // "u1#_MessageSDK_PersonalSettingCenter", and a null part becomes the text "null".
    String uniqueKey= identifier + "#" + serverType;
    // The first lookup is lock-free on a concurrent map; only creation is locked.
    ConfigMgr instance = mInstanceMap.get(uniqueKey);
    if (instance == null) {
      synchronized (ConfigMgr.class) {
        // Checking again under the class lock means two threads that miss at the same time create
        // only one ConfigMgr, and one native object, per key.
        instance = mInstanceMap.get(uniqueKey);
        if (instance == null) {
          instance = new ConfigMgr(identifier, serverType);
          mInstanceMap.put(uniqueKey , instance);
        }
      }
    }
    return instance;
  }
  public void initConfigMgr(IConfigHost configHost){
    this.configHost = configHost;
    initConfigMgr(mNativeObject,configHost);
  }
  /**
   * Package-private, so only classes in this package can read the stored host.
   */
  IConfigHost getConfigHost(){
    return this.configHost;
  }

  public void unInitConfigMgr() {
    this.configHost = null;
    unInitConfigMgr(mNativeObject);
  }


  public ConfigBiz getConfigBiz() {
    // If bindConfigBiz returns false, the field stays null and this call returns null. The next
    // call then tries again with a new ConfigBiz.
    if (mConfigBiz == null){
      synchronized (this) {
        if (mConfigBiz == null){
          ConfigBiz tempConfigBiz = new ConfigBiz();
          boolean isSuccess = bindConfigBiz(mNativeObject,tempConfigBiz);
          if (isSuccess){
            mConfigBiz = tempConfigBiz;
          }
        }
      }
    }
    return mConfigBiz;
  }

  private void resetBiz(){
    // Uses the same monitor as the binding block in getConfigBiz, so a reset cannot interleave
    // with a bind in progress.
    synchronized (this) {
      mConfigBiz = null;
    }
  }

  private native long createGlobalConfigMgrObject();
  private native long createPersonalConfigMgrObject(String identifier);
  private native long createCustomConfigMgrObject(String identifier, String serverType);
  private native void initConfigMgr(long objectid, IConfigHost configHost);
  private native void unInitConfigMgr(long objectId);

  private native boolean bindConfigBiz(long objectId, ConfigBiz configBizObj);
  private native void destroy(long objectId);

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    // A nonzero handle is destroyed and then zeroed, and a zero handle means no native object was
    // created.
    if (0 != mNativeObject) {
      destroy(mNativeObject);
      mNativeObject = 0;
    }
  }
}

/*
 * Java facade over a native business-manager object. getInstance lazily creates the single
 * instance, and its constructor gets a native handle that every private native method receives.
 * Extending WrapperLoader runs that class's static library loading before the constructor's first
 * native call. Public methods forward to their native counterparts, and finalize releases the
 * handle.
 */
package com.taobao.messagesdkwrapper.messagesdk;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.WrapperLoader;
import com.taobao.messagesdkwrapper.messagesdk.host.IHostApplication;
import com.taobao.messagesdkwrapper.messagesdk.internal.CallbackThreadPools;

@Keep
public class MessageSDKBizMgr extends WrapperLoader {

  private static volatile MessageSDKBizMgr mInstance;
  private long mNativeObject = 0;

  private MessageSDKBizMgr(){
    mNativeObject = createMessageBizMgrObject();
  }

  /**
   * Double-checked locking on the volatile field. CallbackThreadPools is initialized with the
   * instance before the instance is written to mInstance, so any thread that reads a non-null
   * mInstance also sees the effects of that init.
   */
  public static MessageSDKBizMgr getInstance(){
    if (mInstance == null){
      synchronized (MessageSDKBizMgr.class){
        if (mInstance == null ){
          MessageSDKBizMgr instance = new MessageSDKBizMgr();
          CallbackThreadPools.getInstance().init(instance);
          mInstance = instance;
        }
      }
    }
    return mInstance;
  }

  /*sub sdk name*/
  public final static int Type_Name_SubSDK_AIMSDK = 0;

  public native void onRunTask(long aimTask);

  public void initMessageSDK(IHostApplication hostApplication){
    initMessageSDK(mNativeObject, hostApplication);
  }
  public void unInitMesageSDK(){
    unInitMessageSDK(mNativeObject);
  }

  /**
   * This is the only forwarder that catches Throwable. A failure here is printed and swallowed,
   * while the other forwarders let exceptions reach the caller.
   */
  public void appDidEnterBackground(){
    try {
      appDidEnterBackground(mNativeObject);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


  public void appWillEnterForeground(){
    appWillEnterForeground(mNativeObject);
  }

  public boolean deleteSubSDKDataFolder(String identifier, int nameType){
    return deleteSubSDKDataFolder(mNativeObject, identifier, nameType);
  }

  //----------------------------------------------
  private native long createMessageBizMgrObject();
  private native void initMessageSDK(long nativeObject, IHostApplication hostApplication);
  private native void unInitMessageSDK(long nativeObject);

  private native void appDidEnterBackground(long nativeObject);
  private native void appWillEnterForeground(long nativeObject);

  private native boolean deleteSubSDKDataFolder(long nativeObject, String identifier, int nameType);
  private native void destroy(long nativeObject);

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    // A zero handle means there is no native object, so destroy is skipped when creation produced
    // none.
    if (mNativeObject != 0 ) {
      destroy(mNativeObject);
      mNativeObject = 0;
    }
  }
}

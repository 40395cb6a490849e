// Stand-in for the agoo push SDK's registration callback (com.taobao.agoo.IRegister, outside code): told whether the
// device registered with the push server (its device token) or why not.
package com.taobao.agoo;

public abstract class IRegister {
    public abstract void onSuccess(String deviceToken);

    public abstract void onFailure(String errorCode, String errorMsg);
}

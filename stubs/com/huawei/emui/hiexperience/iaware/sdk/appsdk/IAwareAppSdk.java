// Stand-in for Huawei's iAware app SDK (com.huawei.emui.hiexperience.iaware.sdk.appsdk.IAwareAppSdk,
// outside code on the vendor's ROM). No iAware service runs here: registering fails, scenes go nowhere.
package com.huawei.emui.hiexperience.iaware.sdk.appsdk;

public class IAwareAppSdk {

    public boolean registerApp(String packageName) {
        return false;
    }

    public void notifyAppScene(int scene, int status) {
    }
}

// Stand-in for Huawei's iAware app SDK under its short name
// (com.huawei.emui.hiexperience.iaware.sdk.appsdk.a_2, outside code): a(String) registers the app,
// a(int, int) notifies a scene. No iAware service runs here: registering fails, scenes go nowhere.
package com.huawei.emui.hiexperience.iaware.sdk.appsdk;

public class a_2 {

    public boolean a(String packageName) {
        return false;
    }

    public void a(int scene, int status) {
    }
}

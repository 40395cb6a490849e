// Stand-in for the agoo vendor-channel registration (org.android.agoo.huawei.HuaWeiRegister, outside code). No vendor push service
// stands behind it: nothing is registered.
package org.android.agoo.huawei;

public class HuaWeiRegister {
    public static void register(android.app.Application application) {
    }
}

/*
 * Checks the vendor push operators against a PushRegistrar that records which register method each
 * operator calls. Attaching the three listed operators and calling onRegister should record one
 * entry each, in list order. Under Robolectric the device matches no vendor, so getDeviceInfo is
 * expected to give a null name and PushOperator.NOOP.
 */
package org.android.agoo.assist.platform.operator;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.android.agoo.assist.PushRegistrar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Each vendor operator registers the device with its own vendor push service. */
@RunWith(RobolectricTestRunner.class)
public class VendorOperatorsTest {
    private final List<String> registered = new ArrayList<>();
    /**
     * Only the methods overridden here record a name. Any other PushRegistrar method keeps its own
     * behaviour.
     */
    private final PushRegistrar registrar = new PushRegistrar() {
        public void registerHonor(Context context) { registered.add("honor"); }
        public void registerVivo(Context context) { registered.add("vivo"); }
        public void registerOppo(Context context, String appKey, String appSecret) { registered.add("oppo"); }
        public void registerHuawei(Context context) { registered.add("huawei"); }
        public void registerXiaomi(Context context) { registered.add("xiaomi"); }
    };

    @Test
    public void eachOperatorRegistersWithItsVendor() {
        for (org.android.agoo.assist.platform.PushOperator op : java.util.Arrays.asList(
                new HonorOperator(), new HuaweiOperator(), new XiaomiOperator())) {
            // Each operator gets the application context through attach before onRegister is
            // called.
            op.attach(RuntimeEnvironment.getApplication());
            op.onRegister(registrar);
        }
        assertEquals(java.util.Arrays.asList("honor", "huawei", "xiaomi"), registered);
    }

    @Test
    public void deviceWithoutVendorPushGetsTheNoOpOperator() {
        org.android.agoo.assist.info.DeviceInfo info =
                org.android.agoo.assist.util.DeviceUtil.getDeviceInfo(RuntimeEnvironment.getApplication());
        assertEquals(null, info.getName());
        assertEquals(org.android.agoo.assist.platform.PushOperator.NOOP, info.getOperator());
    }
}

/*
 * Forwards APM application events to a ZCache client listener by turning event codes into
 * activated or deactivated calls.
 */
package com.taobao.zcache;

import android.support.annotation.NonNull;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;

class DefaultClientService implements IZCacheClientService {
    @Override
    public void addClientEventListener(@NonNull final IZCacheClientListener listener) {
        // If the APM classes are missing at runtime, the NoClassDefFoundError is caught and no
        // listener is registered, so the client listener never receives events.
        try {
            ApmManager.addApmEventListener(new Apm.OnApmEventListener() {
                @Override
                public void onEvent(int type) {
                    // APM event types: 1 and 50 deactivate the client, 2 activates it
                    switch (type) {
                        case 1:
                        case 50:
                            listener.clientDeactived();
                            break;
                        case 2:
                            listener.clientActived();
                            break;
                    }
                }
            });
        } catch (NoClassDefFoundError e) {
        }
    }
}

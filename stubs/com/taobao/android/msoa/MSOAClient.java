// Stand-in for the service-call SDK's client (com.taobao.android.msoa.MSOAClient). No service is
// registered behind it: every request fails at once with code "MSOA_SERVICE_NOT_FOUND".
package com.taobao.android.msoa;

import com.taobao.android.msoa.callback.MSOAServiceListener;

public class MSOAClient {
    private static final MSOAClient INSTANCE = new MSOAClient();

    public static MSOAClient getInstance() {
        return INSTANCE;
    }

    public void requestService(MSOARequestV2 request, MSOAServiceListener listener) {
        if (listener != null) {
            listener.onFail("MSOA_SERVICE_NOT_FOUND", "no service " + request.serviceId, false, null);
        }
    }
}

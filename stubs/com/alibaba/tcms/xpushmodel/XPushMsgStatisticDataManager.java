// Stand-in for the tcms push SDK's arrival statistics (com.alibaba.tcms.xpushmodel.XPushMsgStatisticDataManager,
// outside code no file holds): counts the pushes that arrived per app id (the SDK reports them; nothing here does).
package com.alibaba.tcms.xpushmodel;

import java.util.HashMap;
import java.util.Map;

public class XPushMsgStatisticDataManager {
    private static final XPushMsgStatisticDataManager INSTANCE = new XPushMsgStatisticDataManager();
    private final Map<String, Integer> mArrivals = new HashMap<String, Integer>();

    public static XPushMsgStatisticDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void updateMsgToAppData(String appId, long msgId) {
        Integer count = mArrivals.get(appId);
        mArrivals.put(appId, count == null ? 1 : count + 1);
    }
}

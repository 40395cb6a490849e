// Stand-in for the tcms push SDK's listener (com.alibaba.tcms.PushListener, outside code no file holds): the
// callbacks its callers implement.
package com.alibaba.tcms;

import android.content.Context;

public interface PushListener {
    void onCustomPushData(Context context, String content);

    void onClientIdUpdate(String clientId);

    void onServiceStatus(boolean status);
}

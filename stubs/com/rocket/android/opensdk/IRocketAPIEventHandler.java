// Stand-in for the Flychat (rocket) share SDK's com.rocket.android.opensdk.IRocketAPIEventHandler:
// told the Flychat app's requests and answers.
package com.rocket.android.opensdk;

import com.rocket.android.opensdk.message.BaseReq;
import com.rocket.android.opensdk.message.BaseResp;

public interface IRocketAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}

// Stand-in for the share SDK's com.ut.share.business.ShareBusinessListener: told the target picked
// on the share panel and, when the panel closes, its result values.
package com.ut.share.business;

import java.util.Map;

public interface ShareBusinessListener {
    void onShare(ShareContent content, ShareTargetType targetType);

    void onFinished(Map<String, String> resultParams);
}

// Stand-in for the security-control SDK's model result (outside code, com.taobao.android.security.scctl.alinnkit.net.SecModelResult):
// the algorithm code, its hits and the SDK version that a content-risk check reports.
package com.taobao.android.security.scctl.alinnkit.net;

import java.util.List;

public class SecModelResult {
    public String algoCode;
    public List<String> algoResult;
    public String sdkVersion;
}

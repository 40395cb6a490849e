/*
 * Builds a link-group channel WebSocket URL from bundle values read at construction.
 */
package com.alibaba.ariver.tools.connect;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class LinkGroupInfoFetcher implements WebSocketConnectInfo {

    private String linkGroup;
    private boolean useOnlineServer;

    public LinkGroupInfoFetcher(Bundle bundle) {
        linkGroup = BundleUtils.getString(bundle, "RVTools_linkGroup");
        // Defaults to true, so a bundle without useOnlineServer gets the wss scheme and the online
        // host.
        useOnlineServer = BundleUtils.getBoolean(bundle, "useOnlineServer", true);
    }

    @Override
    public WebSocketInfo fetchInfo() {
        // An empty group yields an empty URL rather than a malformed one.
        if (TextUtils.isEmpty(linkGroup)) {
            RVLogger.e("RVTools_IDEWebSocketInfoFetcher", "empty link group");
            return new WebSocketInfo("");
        }
        String url = buildUrl();
        return new WebSocketInfo(url);
    }

    private String buildUrl() {
        String urlFormat = "${SCHEME}://${HOST}/group/connect/${LINK_GROUP}?scene=devMockTool&roleType=TINYAPP&roleId=${LINK_GROUP}";
        return urlFormat
                .replaceAll("\\$\\{SCHEME\\}", useOnlineServer ? "wss" : "ws")
                .replaceAll("\\$\\{HOST\\}", useOnlineServer ? "channel.example" : "channel-stable.example")
                .replaceAll("\\$\\{LINK_GROUP\\}", linkGroup);
    }
}

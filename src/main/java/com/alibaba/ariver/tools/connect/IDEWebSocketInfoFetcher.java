/*
 * Builds the WebSocket address for an IDE link session from launch arguments: the link group, and
 * a flag that defaults to true and selects the online server. Without a link group it logs an
 * error and returns info with an empty url; otherwise it fills the template.
 */
package com.alibaba.ariver.tools.connect;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * 根据扫码入口的参数，拼接出websocket的url
 */
public class IDEWebSocketInfoFetcher implements WebSocketInfoFetcher {

    private String linkGroup;

    private boolean useOnlineServer;

    public IDEWebSocketInfoFetcher(Bundle arguments) {
        this.linkGroup = BundleUtils.getString(arguments, "RVTools_linkGroup");
        this.useOnlineServer = BundleUtils.getBoolean(arguments, "useOnlineServer", true);
    }

    @Override
    public RVToolsWebSocketInfo fetchWebSocketInfo() {
        if (TextUtils.isEmpty(linkGroup)) {
            RVLogger.e("RVTools_IDEWebSocketInfoFetcher", "empty link group");
            return new RVToolsWebSocketInfo("");
        }
        String wsUrl = generateWebSocketUrl();
        return new RVToolsWebSocketInfo(wsUrl);
    }

    private String generateWebSocketUrl() {
        // Each placeholder is replaced by regex, and the link group fills both the path segment
        // and roleId. Online mode picks wss with the online host; otherwise it uses plain ws with
        // the stable host.
        String wsTemplate = "${SCHEME}://${HOST}/group/connect/${LINK_GROUP}?scene=devMockTool&roleType=TINYAPP&roleId=${LINK_GROUP}";
        wsTemplate = wsTemplate.replaceAll("\\$\\{SCHEME\\}", useOnlineServer ? "wss" : "ws");
        wsTemplate = wsTemplate.replaceAll("\\$\\{HOST\\}",
            useOnlineServer ? "openchannel.example" : "openchannel-stable.example");
        wsTemplate = wsTemplate.replaceAll("\\$\\{LINK_GROUP\\}", linkGroup);
        return wsTemplate;
    }

}

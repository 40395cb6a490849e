/*
 * Chooses how the WebSocket address is obtained: a non-empty RVTools_linkGroup string in the
 * bundle selects a fetcher that builds the URL from that group, otherwise the address is requested
 * from the dev server over HTTP.
 */
package com.alibaba.ariver.tools.connect;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;

public class ConnectInfoLoader {

    public static WebSocketConnectInfo create(Bundle bundle) {
        WebSocketConnectInfo info;
        if (hasLinkGroup(bundle)) {
            info = new LinkGroupInfoFetcher(bundle);
        } else {
            info = new ServerUrlInfoFetcher();
        }

        return info;
    }

    private static boolean hasLinkGroup(Bundle bundle) {
        return !TextUtils.isEmpty(getLinkGroup(bundle));
    }

    private static String getLinkGroup(Bundle bundle) {
        return BundleUtils.getString(bundle, "RVTools_linkGroup");
    }

}

package com.taobao.gardelix.framework.message;

import com.valtebex.taolive.sdk.core.interfaces.IMessageProviderFactory;
import com.valtebex.taolive.sdk.model.TBMessageProvider;

/**
 * Always builds provider id 1 with an empty topic id. shouldIgnoreFlood is not passed on: flood
 * limiting, user filtering and IMEI export are fixed off, scroll and favor on.
 */
public class AnchorMessageProviderFactory implements IMessageProviderFactory {

    @Override
    public TBMessageProvider construct(String liveId, String accountPage, boolean shouldFetchHistory, boolean shouldIgnoreFlood, TBMessageProvider.IMessageListener messageListener) {
        return new TBAnchorMessageProvider(1, liveId, "", accountPage, shouldFetchHistory, false,false , true,true,false,messageListener);
    }
}

/*
 * Builds the message provider for an anchor live room: each call returns a new
 * TBAnchorMessageProvider with provider id 1 and an empty topic id.
 */
package com.taobao.gardelix.framework.message;

import com.valtebex.taolive.sdk.core.base.MessageProviderFactory;
import com.valtebex.taolive.sdk.model.MessageCenter;

public class AnchorMessageProviderFactory implements MessageProviderFactory {

    @Override
    public MessageCenter createMessageProvider(String liveId, String accountPage, boolean shouldFetchHistory, boolean shouldIgnoreFlood, MessageCenter.MessageListener messageListener) {
        // In constructor order, the literal flags set isLimitFlood false, shouldFilterUser false,
        // shouldEnableScroll true, shouldEnableFavor true and isImeiExported false.
        return new TBAnchorMessageProvider(1, liveId, "", accountPage, shouldFetchHistory, false,false , true,true,false,messageListener);
    }
}

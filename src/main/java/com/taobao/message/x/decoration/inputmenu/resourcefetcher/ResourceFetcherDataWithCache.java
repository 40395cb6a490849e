package com.taobao.message.x.decoration.inputmenu.resourcefetcher;

import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatigueRule;

import java.util.List;

/** The fetched data as it is cached: with how long it stays valid and when it was fetched (ms). */
public class ResourceFetcherDataWithCache extends ResourceFetcherData {
    private long cacheTime;
    private long fetchTime;

    public ResourceFetcherDataWithCache(String containerCode, List<FatigueRule> fatigueRuleList,
                                        List<ResourceFetcherItem> resourceFetcherItemList, long cacheTime, long fetchTime) {
        super(containerCode, fatigueRuleList, resourceFetcherItemList);
        this.cacheTime = cacheTime;
        this.fetchTime = fetchTime;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public long getFetchTime() {
        return fetchTime;
    }
}

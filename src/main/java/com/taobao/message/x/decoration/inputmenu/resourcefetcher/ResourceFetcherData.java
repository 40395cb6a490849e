/*
 * Holds a container's code, its rules and its resources exactly as handed to the constructor. The
 * getters return the same list objects, with no copy or null check, so callers share them and may
 * receive null.
 */
package com.taobao.message.x.decoration.inputmenu.resourcefetcher;

import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatigueRule;

import java.util.List;

/** A container's resources with the container's own fatigue rules. */
public class ResourceFetcherData {
    private String containerCode;
    /**
     * Rules for the container as a whole, apart from the rules each ResourceFetcherItem carries.
     */
    private List<FatigueRule> fatigueRuleList;
    private List<ResourceFetcherItem> resourceFetcherItemList;

    public ResourceFetcherData(String containerCode, List<FatigueRule> fatigueRuleList,
                               List<ResourceFetcherItem> resourceFetcherItemList) {
        this.containerCode = containerCode;
        this.fatigueRuleList = fatigueRuleList;
        this.resourceFetcherItemList = resourceFetcherItemList;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public List<FatigueRule> getFatigueRuleList() {
        return fatigueRuleList;
    }

    public List<ResourceFetcherItem> getResourceFetcherItemList() {
        return resourceFetcherItemList;
    }
}

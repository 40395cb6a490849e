package com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop.data;

import java.util.List;

/** A container as the server sends it: its code, fatigue rules, resources and cache time (ms). */
public class MtopResponseValue {
    public String containerCode;
    public List<MtopFatigueRule> fatigueRuleList;
    public List<MtopResource> resourceList;
    public long cacheTime;
}

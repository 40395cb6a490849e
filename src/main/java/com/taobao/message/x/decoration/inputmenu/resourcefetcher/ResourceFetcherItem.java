/*
 * Carries one resource's display and action fields plus its own fatigue rules. Every field is
 * fixed by the constructor except the tip, whose setter lets a caller replace or clear the text
 * after the item is built.
 */
package com.taobao.message.x.decoration.inputmenu.resourcefetcher;

import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatigueRule;

import java.util.List;

/** One resource of a container: its label, icon, action, optional tip (show time in ms, text) and fatigue rules. */
public class ResourceFetcherItem {
    private String content;
    private String iconUrl;
    private String actionType;
    private String actionValue;
    /**
     * A boxed Long, so it may be null when no show time was given. Unboxing it to a long without a
     * check would throw.
     */
    private Long tipShowTime;
    private String tip;
    /**
     * Rules that limit this item alone, separate from the container's list in ResourceFetcherData.
     */
    private List<FatigueRule> fatigueRuleList;

    public ResourceFetcherItem(String content, String iconUrl, String actionType, String actionValue,
                               Long tipShowTime, String tip, List<FatigueRule> fatigueRuleList) {
        this.content = content;
        this.iconUrl = iconUrl;
        this.actionType = actionType;
        this.actionValue = actionValue;
        this.tipShowTime = tipShowTime;
        this.tip = tip;
        this.fatigueRuleList = fatigueRuleList;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionValue() {
        return actionValue;
    }

    public Long getTipShowTime() {
        return tipShowTime;
    }

    public String getTip() {
        return tip;
    }

    /**
     * The only setter. tipShowTime stays as built, even when the tip text changes.
     */
    public void setTip(String tip) {
        this.tip = tip;
    }

    public List<FatigueRule> getFatigueRuleList() {
        return fatigueRuleList;
    }
}

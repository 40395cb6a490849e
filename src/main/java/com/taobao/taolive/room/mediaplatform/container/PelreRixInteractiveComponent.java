/*
 * Holds one interactive component's settings, copied from a component-list response entry, plus
 * changing state for its entry icon and floating layer. Entry status is 1 after
 * updateShowEntryStatus, 2 after updateHideEntryStatus and 3 after updateInitEntryStatus. Floating
 * layer status is 1 while appearing, 2 after disappearing and 3 initially. Every status update
 * also replaces bizData, and showing or hiding the layer records exposure times and counts in
 * behaviourData.
 */
package com.taobao.taolive.room.mediaplatform.container;

import com.taobao.taolive.room.business.componentlist.MtopMediaplatformDetailComponentlistResponseData;

public class PelreRixInteractiveComponent {
    private static final String kPelreRixInteractiveDynamicMessageComptType = "message";
    private static final String kPelreRixInteractiveDynamicDefaultComptType = "default";

    /**
     * A non-static inner class, so each instance belongs to an enclosing component; lastClickTime
     * and clickedCount are not written in this class.
     */
    public class BehaviourData {
        public long exposureStartTime;
        public long exposureEndTime;
        public long exposuredCount;
        public long lastClickTime;
        public long clickedCount;
    }

    public String componentName;
    public String fedName;
    public String comptType;
    public String type;
    public String version;
    public String bundleUrl;
    public String bundleMD5;
    public String iconAction;
    public String iconJumpUrl;
    public String iconDisplayStyle;
    public String customizedMtop;
    public boolean isShowInInteractivePanel;
    public int showOrder;

    //入口组件需要
    //组件入口的状态(初始化默认值、出现、隐藏)
    public int entryComponentStatus;
    //组件浮层的状态
    public int floatingLayerStatus = 3;

    public String bizData;
    public String currentState;
    //浮层选填的行为数据
    public BehaviourData behaviourData = new BehaviourData();

    public void updateHideEntryStatus(String biz) {
        entryComponentStatus = 2;
        setBizData(biz);
    }

    public boolean isHideEntryStatus() {
        return entryComponentStatus == 2;
    }

    public void updateShowEntryStatus(String biz) {
        entryComponentStatus = 1;
        setBizData(biz);
    }


    public boolean isShowEntryStatus() {
        return entryComponentStatus == 1;
    }

    public void updateInitFloatingLayerStatus(String biz) {
        floatingLayerStatus = 3;
        setBizData(biz);
    }

    public void updateInitEntryStatus(String biz) {
        entryComponentStatus = 3;
        setBizData(biz);
    }

    /**
     * True for any status set by an update method (1, 2 or 3); only the default 0 of a newly built
     * object gives false.
     */
    public boolean isInitStatus() {
        return entryComponentStatus > 0;
    }

    /**
     * Calls equals on the constant, so a null comptType gives false instead of throwing.
     */
    public boolean isMessageComponentType() {
        return kPelreRixInteractiveDynamicMessageComptType.equals(comptType);
    }

    public boolean isShowingFloatingLayer() {
        return 1 == floatingLayerStatus;
    }

    /**
     * Copies the response fields one by one; afterwards entryComponentStatus is still 0,
     * floatingLayerStatus is 3 and bizData is null.
     */
    public PelreRixInteractiveComponent(MtopMediaplatformDetailComponentlistResponseData.Component comp) {
        componentName = comp.name;
        fedName = comp.fedName;
        comptType = comp.comptType;
        type = comp.type;
        version = comp.version;
        bundleUrl = comp.bundleUrl;
        bundleMD5 = comp.bundleMD5;
        iconAction = comp.iconAction;
        iconJumpUrl = comp.iconJumpUrl;
        iconDisplayStyle = comp.iconDisplayStyle;
        customizedMtop = comp.customizedMtop;
        isShowInInteractivePanel = comp.isShowInteractivePanel;
        showOrder = comp.showOrder;
        currentState = comp.currentState;
    }

    /**
     * Divides mills by 1000 with truncation, e.g. 1500 becomes 1; each appearance also adds one to
     * exposuredCount.
     */
    public void appearFloatingLayer(long mills, String biz) {
        floatingLayerStatus = 1;
        setBizData(biz);
        if (behaviourData != null) {
            behaviourData.exposureStartTime = mills / 1000;
            behaviourData.exposuredCount++;
        }

    }

    /**
     * Records only the end time, because exposures are counted when the layer appears.
     */
    public void disappearFloatingLayer(long mills, String biz) {
        floatingLayerStatus = 2;
        setBizData(biz);
        if (behaviourData != null) {
            behaviourData.exposureEndTime = mills / 1000;
        }
    }

    public void setBizData(String biz) {
        bizData = biz;
    }

    /**
     * Needs an explicit shown or hidden entry status; an initial (3) or unset (0) entry is left
     * out even when the panel flag is true.
     */
    public boolean isCanAddToInteractivePanel() {
        return (isShowEntryStatus() || isHideEntryStatus()) && isShowInInteractivePanel;
    }

}

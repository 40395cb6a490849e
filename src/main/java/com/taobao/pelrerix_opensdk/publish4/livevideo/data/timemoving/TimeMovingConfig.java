/*
 * Time-moving switches kept as public fields, with no logic of their own. Some settings appear
 * twice, once as an int flag and once as a boolean "show" flag, for example cut authorisation and
 * algo tags. The two fields of each pair are separate and nothing here keeps them in step, so a
 * maintainer must decide which one a caller reads.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TimeMovingConfig implements IMTOPDataObject {
    public int timeMovingCutAuthSwitch; // 1:允许挑选免费商品,0:不允许挑商品
    public boolean showWirelessClipCut; //无线端裁剪 true:显示 false:不显示
    public int timeMovingAlgoTagsSwitch;//商品tags展示开关
    public int timeMovingAdjustmentSwitch;//算法微调开关
    public boolean showTimeMoveMoutingSwitch;//挂载开关
    public boolean showTimeMovingAlgoTagsSwitch;//商品tags展示开关 true:显示 false:不显示
    public boolean showTimeMovingAdjustmentSwitch;//算法微调开关 true:显示 false:不显示
    public boolean showTimeMovingCutAuthSwitch; // true:允许挑选免费商品,false:不允许挑商品
    public int autoGenSwitch;//是否自动生成时刻魔法
    public int linkCallInStatus;//返场快捷操作
    public int hideNickStatus;//趣味时刻评论
    public boolean showTimeMove2PeriodData;//历史数据支持展示
    public int timeMoveDefaultMouting;//挂载的时候是否需要自动挂载 1需要提示  0不需要提示,直接挂载
    public boolean showTimeMovingUploadVideo;
    public boolean commentControlSwitch;//评论控制开关
    public boolean rewardSwitch;//打赏
    public boolean showItemTab;//商品
    /**
     * One tab entry; type and position are bare ints whose meaning is set by whatever reads them.
     */
    public static class TabInfo implements IMTOPDataObject{
        public String tabType;
        public String tabTitle;
        public boolean tabRemind;
        public int type;
        public int position;
        /**
         * Sets only tabType, so tabTitle stays null, tabRemind false, and type and position 0.
         */
        public TabInfo(String tabType){
            this.tabType = tabType;
        }
        /**
         * Leaves every field at its Java default; a no-arg constructor also lets instances be
         * built first and filled field by field.
         */
        public TabInfo(){

        }
    }

    /**
     * Wraps the tab list under result; the list is null until assigned, so check it before
     * iterating.
     */
    public static class Tabs implements IMTOPDataObject{
        public List<TabInfo> result;
    }
}

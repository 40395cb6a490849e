/*
 * Plain data for one fan level's display settings: the level, a small and a large icon, and a
 * title.
 */
package com.taobao.pelrerix_opensdk.widget.fanslevel;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FanLevelConfigData implements IMTOPDataObject {
    //等级
    public String level;
    //小图标
    public String iconSmall;
    //大图标
    public String iconBig;
    //标题
    public String title;
}

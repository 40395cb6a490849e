package com.taobao.message.x.decoration.inputmenu.fatigue.model;

/**
 * The period a fatigue rule counts exposures in (ResourceFatigueManager keeps one counter per type).
 */
public enum FatiguePeriodType {
    MINUTE, DAY, WEEK, MONTH
}

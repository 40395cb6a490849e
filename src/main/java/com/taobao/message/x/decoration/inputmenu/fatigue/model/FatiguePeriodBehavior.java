package com.taobao.message.x.decoration.inputmenu.fatigue.model;

/**
 * What a fatigue rule counts; the server sends "EXPOSURE".
 */
public enum FatiguePeriodBehavior {
    EXPOSURE
}

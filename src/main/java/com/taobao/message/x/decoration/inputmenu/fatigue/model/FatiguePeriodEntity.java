package com.taobao.message.x.decoration.inputmenu.fatigue.model;

/**
 * Whose key a fatigue rule counts under; the server sends "CUSTOM".
 */
public enum FatiguePeriodEntity {
    CUSTOM
}

package com.taobao.message.x.decoration.inputmenu.fatigue.model;

/**
 * Who a fatigue rule limits; the server sends "USER".
 */
public enum FatiguePeriodTarget {
    USER
}

/*
 * Integer codes for the app environment: online is 0, prepare is 1 and test is 2.
 */
package com.taobao.msg.messagekit.constant;

public class EnvTypeConstant {
    // app环境
    public static final int TYPE_ONLINE = 0;  // 线上环境
    public static final int TYPE_PREPARE = 1; // 预发环境
    public static final int TYPE_TEST = 2;    // 测试环境
}

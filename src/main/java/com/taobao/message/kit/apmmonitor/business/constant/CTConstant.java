/*
 * Monitor-point names: the two thread classes tag their count records with MP_THREAD_CT and
 * MP_HANDLE_THREAD_CT respectively.
 */
package com.taobao.message.kit.apmmonitor.business.constant;

public class CTConstant {
    public static final String MP_THREAD_CT = "MP_THREAD_CT";
    public static final String MP_HANDLE_THREAD_CT = "MP_HANDLE_THREAD_CT";
    public static final String MP_MTOP_RQ = "MP_MTOP_RQ";
}

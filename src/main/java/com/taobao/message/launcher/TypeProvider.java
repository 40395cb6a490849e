package com.taobao.message.launcher;

/**
 * Sdk 类型提供器
 */

 public interface TypeProvider {
    /**
     * all sdk
     */
     String TYPE_ALL = "all";
    /**
     *imba
     */
     String TYPE_IMBA = "imba";
    /**
     *im bc
     */
     String TYPE_IM_BC = "im_bc";
    /**
     *im cc
     */
     String TYPE_IM_CC = "im_cc";
}

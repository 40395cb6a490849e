/*
 * Declares the callbacks for the start, success, failure, repeated success and uninit of one
 * user's initialization, plus a per-user status getter and setter. Statuses and event codes are
 * plain numeric strings rather than enums.
 */
package com.taobao.message.launcher;

import com.taobao.message.kit.tools.support.EventChannelSupport;

/**
 * 初始化回调接口
 */

 public  interface IInitListener extends EventChannelSupport {

     /**
      * Status values are strings, so compare them with equals rather than ==; NONE is "-1", apart
      * from the four lifecycle states below.
      */
     String NONE="-1";
     String	DEFAULT="1";//初始化未开始
     String	SUCCESS="2";//初始化完成
     String    INTERRUPT="3";//初始化失败
     String RUNNING="4";//初始化正在进行

     //统一错误：onInitFailed

     void onInitStart(String userId);

     void onInitSuccess(String userId);

     void onInitFailed(String userId,String msg);

     /**
      * This callback is separate from onInitSuccess, so a listener can tell a repeated successful
      * init from the first one.
      */
     void duplicateInitSuccess(String userId);

     void onUnitSuccess(String userId);

     /**
      * The status is keyed by userId, so one listener can track several users' init states side by
      * side.
      */
     void setInitStatus(String userId,String status);

     String getInitStatus(String userId);

     void onReInit();

     /**
      * Lifecycle event codes run from "10000" to "10006", one per callback-style event, and do not
      * overlap the 2000x codes in IEventListener.
      */
     class InitEvent{
         /**
          * 初始化开始
          */
        public static final String INIT_START = "10000";
         /**
          * 初始化成功
          */
         public static final String INIT_SUCCESS = "10001";
         /**
          * 初始化失败
          */
         public static final String INIT_FAILED = "10002";

         /**
          * 重新初始化
          */
        public static final String INIT_RINIT="10003";

         /**
          * bc sdk 初始化完成
          */
        public static final String BC_SDk_INIT_FINISH="10004";
        /**
         * 重复初始化
         */
        public static final String DUPLICATE_INIT_SUCCESS="10005";

         /**
          * 反初始化成功
          */
        public static final String UNINIT_INIT_SUCCESS="10006";
     }
}

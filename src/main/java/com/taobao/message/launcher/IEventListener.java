/*
 * Declares a listener that extends EventChannelSupport and receives events as an encoded event
 * name plus a string-to-string map of extra details.
 */
package com.taobao.message.launcher;

import com.taobao.message.kit.tools.support.EventChannelSupport;

import java.util.Map;

/**
 * 事件通道接口
 */

 public interface IEventListener extends EventChannelSupport {


     void onEvent(String encodeEventName, Map<String, String> extraInfo) ;

     class EventConstant{

         /**
          * These event codes are numeric strings in the 2000x range, apart from the 1000x init
          * event codes in IInitListener.
          */
         public static final String TREE_INIT_FINISH = "20001";
         public static final String UI_INIT_FINISH = "20002";
     }
}

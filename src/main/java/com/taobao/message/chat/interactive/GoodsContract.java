/*
 * Holds the event name posted when a goods item is tapped once.
 */
package com.taobao.message.chat.interactive;

public class GoodsContract {

    public static class Event {
        /**
         * 单击
         */
        public static String EVENT_GOODS_SINGLE_TOUCH = "EVENT_GOODS_SINGLE_TOUCH";
    }
}

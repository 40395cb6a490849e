/*
 * Holds enums for the message display type and the image-send resolution. MessageShowType carries
 * an int code and can be mapped back from that code.
 */
package com.taobao.message.datasdk.ext.wx.constant;

import com.taobao.message.kit.util.Env;

import java.io.Serializable;

public class WxEnum {

    public enum MessageShowType implements Serializable {

        DEFAULT(0),
        WITHOUT_BUBBLE(1),
        SYSTEM_TIP(2),
        DIALOG(3),
        UPONINPUT(4),
        UNDERINPUT(5),
        CHATTOP(6),
        MENU_BUBBLE(7),
        CHAT_TOP_TIP(8);

        private final int state;

        MessageShowType(int state){
            this.state = state;
        }

        public int getValue(){
            return state;
        }

        /**
         * Inverse of getValue: codes 0 to 8 map to their constant. Any other code throws
         * IllegalArgumentException when Env.isDebug() is true and becomes DEFAULT otherwise, so 9
         * gives DEFAULT in that case. A new constant needs its own case here. Because this
         * overload takes an int, it does not clash with the String valueOf that every enum gets.
         */
        public static MessageShowType valueOf(int value) {
            switch (value) {
                case 0:
                    return DEFAULT;
                case 1:
                    return WITHOUT_BUBBLE;
                case 2:
                    return SYSTEM_TIP;
                case 3:
                    return DIALOG;
                case 4:
                    return UPONINPUT;
                case 5:
                    return UNDERINPUT;
                case 6:
                    return CHATTOP;
                case 7:
                    return MENU_BUBBLE;
                case 8:
                    return CHAT_TOP_TIP;
                default:
                    if(Env.isDebug()) {
                        throw new IllegalArgumentException("bad MessageShowType state:" + value);
                    }
            }
            return DEFAULT;
        }
    }

    public enum SendImageResolutionType implements Serializable {
        BIG_IMAGE,
        ORIGINAL_IMAGE
    }
}

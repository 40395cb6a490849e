/*
 * Collects integer codes for message kinds, sub-types, receivers and server message types, plus
 * two checks that sort sub-types into groups. Several names share one value, so a code cannot
 * always be mapped back to a single name.
 */
package com.taobao.message.datasdk.ext.wx.constant;

public class WxMsgConstant {

    public static final int TYPE_P2P = 0;
    public static final int TYPE_TRIBE = 1;


    public static class MsgSubType {
        /**
         * The leading zeros make these octal literals: 000 to 004 equal 0 to 4, but a new 010
         * would mean 8, and 008 would not compile.
         */
        public static final int IM_TEXT = 000;
        public static final int IM_IMAGE = 001;
        public static final int IM_AUDIO = 002;
        public static final int IM_VIDEO = 003;
        public static final int IM_GIF = 004;
        public static final int IM_INPUT_STATUS = 11;
        /**
         * Some codes repeat: IM_GOODS_TRADEFOCUS and IM_SHARE_SEND_TRIBE_TRANSPARENT are both 9,
         * IM_DEVICE_MSG and IM_P2P_CUS are both 66, and IM_SYSTEM_TIP and IM_SELLER_WELCOME are
         * both -3.
         */
        public static final int IM_GEO = 8;
        public static final int IM_GOODS_TRADEFOCUS = 9;
        public static final int IM_ORDER_TRADEFOCUS = 56;
        public static final int IM_SHARE = 55;
        public static final int IM_ORDER_CHANGED = 57;
        public static final int IM_CARD = 20;
        public static final int IM_PROFILE_CARD = 52;
        public static final int IM_ATM = 64;
        public static final int IM_DEVICE_MSG = 66;
        public static final int IM_SECURITY_NOTIFY = 217;
        public static final int IM_P2P_CUS = 66;
        public static final int IM_TRIBE_CUS = 17;
        public static final int IM_TRIBE_TRANSPARENT = 114;
        public static final int IM_TRIBE_CUSTOM_TRANSPARENT = 115;
        public static final int IM_SHARE_SEND_TRIBE_TRANSPARENT = 9;
        /**
         * 0xFF50 is 65280, the same value as LocalMsgType.LOCAL_WITHDRAW_MSG.
         */
        public static final int IM_WITHDRAW = 0xFF50;
        public static final int IM_ERROR_NOT_FANS = -2;
        public static final int IM_SYSTEM = -1;
        public static final int IM_SYSTEM_TIP = -3;
        public static final int IM_SELLER_WELCOME = -3;
        public static final int IM_TEMPLATE = 65;
        public static final int TRIBE_TEMPLATE_MSG = 211;
        public static final int IM_TICKET_TIP = -4;
        /**
         * In decimal, IM_FILE_TRANS is 113, IM_VARIABLE_MSG is 112 and IM_MOCK_P2P is 67.
         */
        public static final int IM_FILE_TRANS = 0x00000071;
        public static final int IM_WEEX_CARD = -6;
        public static final int IM_VARIABLE_MSG = 0x00000070;
        public static final int IM_MOCK_P2P = 0x00000043;

        /**
         * Returns true for sub-types 0, 1, 2, 4, 9 and 11; since 9 is shared, IM_GOODS_TRADEFOCUS
         * also counts. Two constants with the same value cannot both be case labels in one switch,
         * so a new code equal to an existing label needs no extra case.
         */
        public static boolean isBizWWP2P(int subType) {
            switch (subType) {
                case WxMsgConstant.MsgSubType.IM_TEXT:
                case WxMsgConstant.MsgSubType.IM_IMAGE:
                case WxMsgConstant.MsgSubType.IM_AUDIO:
                case WxMsgConstant.MsgSubType.IM_SHARE_SEND_TRIBE_TRANSPARENT:
                case WxMsgConstant.MsgSubType.IM_GIF:
                case WxMsgConstant.MsgSubType.IM_INPUT_STATUS:
                    return true;
                default:
                    break;
            }
            return false;
        }

        /**
         * Returns true only for IM_CARD (20) and IM_GEO (8).
         */
        public static boolean isBizWXP2P(int subType) {
            switch (subType) {
                case WxMsgConstant.MsgSubType.IM_CARD:
                case WxMsgConstant.MsgSubType.IM_GEO:
                    return true;
                default:
                    break;
            }
            return false;
        }
    }


    public interface OfflineMsgType {
        public static final int P2P = 0x0000;
        public static final int CONTACT = 0x0001;
        public static final int FRIEND_RECOMMEND = 0x0005;
        public static final int TRIBE = 0x0006;
        public static final int MYSELF = 0x0010;
        public static final int DEVICE = 0x0020;
    }

    public static class P2PMsgType {
        public static final byte MSG_TEXT = 0x00;
        public static final byte MSG_INPUT_STATUS = 0x01;
        public static final byte MSG_ACK = 0x02;
    }

    /**
     * Each receiver flag is a single bit (1, 2, 4), so flags can be ORed together. RECEIVER_ALL
     * sets all low 16 bits and so includes every one of them.
     */
    public class MsgReceiveFlag {
        public static final int RECEIVER_WANGXIN = 0x01;
        public static final int RECEIVER_PC = 0x02;
        public static final int RECEIVER_QIANNIU = 0x04;
        public static final int RECEIVER_ALL = 0xFFFF;
    }

    public static class LocalMsgType {
        public static final int LOCAL_WITHDRAW_MSG = 0xFF50;
    }

    /**
     * Written in hex: TEMPLATE is 25, SYSTEM_MESSAGE is 24, WITHDRAW is 80 and TAOBAO_AMP is 81.
     */
    public static class ServerMessageType {
        public static final int NORMAL = 0x00;
        public static final int INPUT_STATUS = 0x1;
        public static final int READ_STATUS = 0x2;
        public static final int MYSELF = 0x10;
        public static final int DEVICE_MESSAGE = 0x20;
        public static final int READ_FLAG = 0x21;
        public static final int TEMPLATE = 0x19;
        public static final int WITHDRAW = 0x50;
        public static final int TAOBAO_AMP = 0x51;
        public static final int SYSTEM_MESSAGE = 0x18;
    }
}

/*
 * Reads three on/off switches from the business config center and copies them, together with a
 * message's ext map, into a MessageVO's ext map. View code can then read needShowStarComm,
 * needShowStar and needShowStarCommNum from the VO. A switch is on only when its config value
 * equals "true" ignoring case, so any other value turns it off.
 */
package com.taobao.message.chat.interactive;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.ConfigManager;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.Map;

public class MessageVO2StarViewHelper {
    public static final String KEY_ORANGE_IS_STAR_AND_COMM_VIEW_SHOW = "isStarAndCommViewShow";
    public static final String KEY_ORANGE_IS_STAR_VIEW_SHOW = "isStarViewShow";
    public static final String KEY_ORANGE_IS_STAR_AND_COMM_NUM_VIEW_SHOW = "isStarAndCommNumViewShow";
    public static final String KEY_ORANGE_CONFIG_LIKED_PULLED_EXPIRED_TIME = "pulledLikeExpireTime";

    /**
     * Defaults to "false" when the key is not configured, so this view stays hidden unless turned
     * on; the other two switches default to "true".
     */
    public static boolean isStarAndCommViewShow() {
        return "true".equalsIgnoreCase(ConfigManager.getInstance().getConfigCenter().getBusinessConfig(KEY_ORANGE_IS_STAR_AND_COMM_VIEW_SHOW, "false"));
    }

    public static boolean isStarViewShow() {
        return "true".equalsIgnoreCase(ConfigManager.getInstance().getConfigCenter().getBusinessConfig(KEY_ORANGE_IS_STAR_VIEW_SHOW, "true"));
    }

    private static boolean isStarAndCommNumViewShow() {
        return "true".equalsIgnoreCase(ConfigManager.getInstance().getConfigCenter().getBusinessConfig(KEY_ORANGE_IS_STAR_AND_COMM_NUM_VIEW_SHOW, "true"));
    }

    /**
     * Does nothing and returns vo unchanged when either argument is null. vo.ext is created on
     * demand and keeps its existing entries. The message's ext entries are copied first, so the
     * three flag keys written afterwards replace any same-named keys from the message. The same vo
     * instance is returned.
     */
    public static MessageVO setStarViewDataByExt(MessageVO vo, Message message) {
        if (message != null && vo != null) {
            Map<String, Object> ext = message.getExt();
            if (vo.ext == null) {
                vo.ext = new HashMap();
            }

            vo.ext.putAll(ext);
            vo.ext.put("needShowStarComm", isStarAndCommViewShow());
            vo.ext.put("needShowStar", isStarViewShow());
            vo.ext.put("needShowStarCommNum", isStarAndCommNumViewShow());
        }

        return vo;
    }
}

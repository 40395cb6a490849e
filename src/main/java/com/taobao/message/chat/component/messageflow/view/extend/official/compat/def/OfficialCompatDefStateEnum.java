package com.taobao.message.chat.component.messageflow.view.extend.official.compat.def;

/**
 * The title a logistics card shows for its action code when it has no action title of its own.
 * Constant names must equal the action-code strings exactly, because valueOf looks them up by
 * name.
 */
public enum OfficialCompatDefStateEnum {
    SIGNED("订单已签收"),
    SENT_SCAN("订单派送中..."),
    CONSIGN("订单已发货");

    OfficialCompatDefStateEnum(String s) {
        text = s;
    }

    String text;

    public String getText() {
        return text;
    }
}

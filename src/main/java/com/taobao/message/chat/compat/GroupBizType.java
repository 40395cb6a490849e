/*
 * Maps each group chat business type to a string code; toString returns that code, not the
 * constant's name.
 */
package com.taobao.message.chat.compat;

/**
 * 群聊的bizType
 *
 *
 */
public enum GroupBizType {
    common("0"),
    pub("1"),
    /**
     * Shares code "1" with pub.
     */
    shop("1"),
    fans("2"),
    same("3"),
    qdList ("4"),
    waimai ("6"),
    fighting ("10"),
    pig ("11"),
    lbs ("12"),
    taoke ("13"),
    saohuo ("14"),
    huiyuan ("101"),
    qianniuqun ("301");

    private String code;

    GroupBizType(String code){
        this.code = code;
    }

    public String code(){
        return code;
    }

    @Override
    public String toString() {
        return code.toString();
    }
}

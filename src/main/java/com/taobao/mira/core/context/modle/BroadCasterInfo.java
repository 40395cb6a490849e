/*
 * Holds the broadcaster's account id, which MiraContext.getAccountId reads.
 */
package com.taobao.mira.core.context.modle;

public class BroadCasterInfo {
    /**
     * 主播账号 id
     */
    public String accountId;
}

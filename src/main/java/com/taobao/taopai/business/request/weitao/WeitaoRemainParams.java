package com.taobao.taopai.business.request.weitao;

import java.io.Serializable;

/**
 * Asks for the account's Weitao identity and for its remaining Weitao publishes ("true" each).
 */
public class WeitaoRemainParams implements Serializable {
    public String identity;
    public String remain;

    public WeitaoRemainParams(String identity, String remain) {
        this.identity = identity;
        this.remain = remain;
    }
}

package com.taobao.taopai.business.request.weitao;

import java.io.Serializable;

/**
 * The Weitao answer for the account: its identity (common, daren, seller, seller-daren) and how
 * many Weitao publishes it has left.
 */
public class WeitaoRemainModel implements Serializable {
    public String identity;
    public int count;
}

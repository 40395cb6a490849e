/*
 * A serializable holder of identifiers and a URL for one effect gift.
 */
package com.taobao.pelrerix_opensdk.widget.chat.effcetGift.data;

import java.io.Serializable;

public class EffectGiftData implements Serializable {
    public String giftId;
    public String transactionId;
    public String faceGiftUrl;
    public String liveId;
}

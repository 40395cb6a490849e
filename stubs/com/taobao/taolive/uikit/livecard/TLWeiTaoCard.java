// Stand-in for the live UI kit's feed live card view (com.taobao.taolive.uikit.livecard.TLWeiTaoCard,
// outside code): a card that plays a live room's stream over its cover. No player stands behind
// it: the card is an empty view; play, stop and destroy do nothing.
package com.taobao.taolive.uikit.livecard;

import android.content.Context;
import android.widget.FrameLayout;

public class TLWeiTaoCard extends FrameLayout {

    private TaoliveCardv2.CardClickListener clickListener;

    public TLWeiTaoCard(Context context) {
        super(context);
    }

    public void setClickListener(TaoliveCardv2.CardClickListener listener) {
        this.clickListener = listener;
    }

    /** The card's size, the live room (bizId), its cover URL and the card type. */
    public void setParams(int width, int height, String bizId, String cover, String cardType) {
    }

    public void playVideo() {
    }

    public void stopVideo() {
    }

    public void destroy() {
    }
}

// Stand-in for the live UI kit's live card view (com.taobao.taolive.uikit.livecard.TaoliveCardv2,
// outside code): a card that plays a live room's stream over its cover. No player stands behind
// it: the card is an empty view; play, stop and destroy do nothing.
package com.taobao.taolive.uikit.livecard;

import android.content.Context;
import android.widget.FrameLayout;

public class TaoliveCardv2 extends FrameLayout {

    /** Told when the card's cover is tapped. */
    public static abstract class CardClickListener {
        public void onCoverClicked() {
        }
    }

    private CardClickListener cardClickListener;

    public TaoliveCardv2(Context context) {
        super(context);
    }

    public void setCardClickListener(CardClickListener listener) {
        this.cardClickListener = listener;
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

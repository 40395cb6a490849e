/*
 * Recycles live-stream card views per Context, with parallel methods for TaoliveCardv2 and
 * TLWeiTaoCard. Acquire takes a card from that context's pool or builds a new one, then attaches
 * an empty click listener. Release detaches the card from its parent and clears the listener. It
 * then pools the card, unless its activity is finishing. removePools discards both pools held for
 * a context.
 */
package com.taobao.android.layoutmanager.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.Pools;
import android.view.ViewGroup;

import com.taobao.tao.flexbox.layoutmanager.video.VideoViewHost;
import com.taobao.taolive.uikit.livecard.TLWeiTaoCard;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;

import java.util.HashMap;

public class LayoutCardFactory {
    /**
     * Keyed by Context, so a card is only ever handed back to the context it was created with.
     */
    private static HashMap<Context, Pools.SimplePool<TaoliveCardv2>> cardPools = new HashMap<>();
    private static HashMap<Context, Pools.SimplePool<TLWeiTaoCard>> weiTaoCardPools = new HashMap<>();

    public static TaoliveCardv2 acquireCard(Context context, VideoViewHost host) {
        TaoliveCardv2 card = null;
        Pools.SimplePool<TaoliveCardv2> pool = cardPools.get(context);
        if (pool != null) {
            card = pool.acquire();
        }
        if (card == null) {
            card = new TaoliveCardv2(context);
        }

        // Replaces the null listener set on release, so a reused card never carries a null
        // listener.
        card.setCardClickListener(new TaoliveCardv2.CardClickListener() {});
        return card;
    }

    public static void releaseCard(TaoliveCardv2 card) {
        if (card == null) {
            return;
        }
        // A pooled card must have no parent, or adding it to a new one would fail.
        if (card.getParent() != null) {
            ((ViewGroup) card.getParent()).removeView(card);
        }
        card.setCardClickListener(null);
        final Context context = card.getContext();
        // Cards from a finishing activity are dropped instead of pooled.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        Pools.SimplePool<TaoliveCardv2> pool = cardPools.get(context);
        if (pool == null) {
            // Holds at most eight cards per context; SimplePool.release returns false when full,
            // so extra cards are not kept.
            pool = new Pools.SynchronizedPool<>(8);
            cardPools.put(card.getContext(), pool);
        }
        pool.release(card);
    }


    /**
     * Same flow as acquireCard for TLWeiTaoCard, using its setClickListener with a TaoliveCardv2
     * listener.
     */
    public static TLWeiTaoCard acquireWeiTaoCard(Context context, VideoViewHost host) {
        TLWeiTaoCard card = null;
        Pools.SimplePool<TLWeiTaoCard> pool = weiTaoCardPools.get(context);
        if (pool != null) {
            card = pool.acquire();
        }
        if (card == null) {
            card = new TLWeiTaoCard(context);
        }

        card.setClickListener(new TaoliveCardv2.CardClickListener() {});
        return card;
    }

    public static void releaseWeiTaoCard(TLWeiTaoCard card) {
        if (card == null) {
            return;
        }
        if (card.getParent() != null) {
            ((ViewGroup) card.getParent()).removeView(card);
        }
        card.setClickListener(null);
        final Context context = card.getContext();
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // Same pooling rules as releaseCard, in the separate TLWeiTaoCard map.
        Pools.SimplePool<TLWeiTaoCard> pool = weiTaoCardPools.get(context);
        if (pool == null) {
            pool = new Pools.SynchronizedPool<>(8);
            weiTaoCardPools.put(card.getContext(), pool);
        }
        pool.release(card);
    }

    /**
     * Drops both pools for the context, so its cached cards are no longer reachable from the
     * static maps.
     */
    public static void removePools(Context context) {
        cardPools.remove(context);
        weiTaoCardPools.remove(context);
    }
}

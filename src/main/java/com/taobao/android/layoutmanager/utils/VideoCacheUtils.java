/*
 * Keeps per-Context pools of two live-card view types so cards can be reused instead of rebuilt.
 * An acquire call takes a pooled card for that Context or constructs a new one, then gives it a
 * no-op click listener. A release call detaches the card from its parent, clears its listener and
 * returns it to the pool keyed by the card's own Context, unless that Context is a finishing
 * Activity. The static maps keep each Context key and its cards until clean removes them.
 */
package com.taobao.android.layoutmanager.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.Pools;
import android.view.ViewGroup;

import com.taobao.tao.flexbox.layoutmanager.video.IVideoHost;
import com.taobao.taolive.uikit.livecard.TLWeiTaoCard;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;

import java.util.HashMap;

public class VideoCacheUtils {

    /**
     * Pools of TaoliveCardv2 keyed by the Context they were built with.
     */
    private static HashMap<Context, Pools.SimplePool<TaoliveCardv2>> videoCoverViewPool = new HashMap<>();
    /**
     * Separate pools for TLWeiTaoCard, keyed the same way.
     */
    private static HashMap<Context, Pools.SimplePool<TLWeiTaoCard>> newVideoCoverViewPool = new HashMap<>();

    public static TaoliveCardv2 acquireVideoCoverView(Context context, IVideoHost iVideoHost) {
        Pools.SimplePool<TaoliveCardv2> pool = videoCoverViewPool.get(context);
        // No pool yet, or an empty pool, simply leads to building a new card.
        TaoliveCardv2 ret = pool == null ? null : pool.acquire();
        if (ret == null)
            ret = new TaoliveCardv2(context);
        // A reused card had its listener cleared on release, so each acquired card gets a fresh
        // no-op listener.
        ret.setCardClickListener(new TaoliveCardv2.CardClickListener() {
            @Override
            public void onCoverClicked() {

            }
        });
        return ret;
    }

    public static void releaseVideoCoverView(TaoliveCardv2 taoLiveCard) {
        if (taoLiveCard == null)
            return;

        // Detaching first lets a reused card be added to a different ViewGroup later.
        if (taoLiveCard.getParent() != null) {
            ((ViewGroup)taoLiveCard.getParent()).removeView(taoLiveCard);
        }

        taoLiveCard.setCardClickListener(null);

        Context context = taoLiveCard.getContext();
        // Cards of a finishing Activity are dropped rather than pooled, and no pool is created for
        // that Context.
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;

        Pools.SimplePool<TaoliveCardv2> pool = videoCoverViewPool.get(context);
        if (pool == null) {
            // The pool holds at most 8 cards; a ninth release is refused and that card is dropped,
            // while releasing a card already in the pool throws IllegalStateException.
            pool = new Pools.SynchronizedPool<>(8);
            videoCoverViewPool.put(taoLiveCard.getContext(), pool);
        }

        pool.release(taoLiveCard);
    }

    //缓存新的视频cover组件
    public static TLWeiTaoCard acquireTLWeiTaoCard(Context context, IVideoHost iVideoHost) {
        // Same flow as acquireVideoCoverView, but drawing from the TLWeiTaoCard pools.
        Pools.SimplePool<TLWeiTaoCard> pool = newVideoCoverViewPool.get(context);
        TLWeiTaoCard ret = pool == null ? null : pool.acquire();
        if (ret == null)
            ret = new TLWeiTaoCard(context);
        ret.setClickListener(new TaoliveCardv2.CardClickListener() {
            @Override
            public void onCoverClicked() {

            }
        });
        return ret;
    }

    public static void releaseTLWeiTaoCard(TLWeiTaoCard taoLiveCard) {
        if (taoLiveCard == null)
            return;

        if (taoLiveCard.getParent() != null) {
            ((ViewGroup)taoLiveCard.getParent()).removeView(taoLiveCard);
        }

        // Cleared here so a pooled card does not keep the listener set at acquire.
        taoLiveCard.setClickListener(null);

        Context context = taoLiveCard.getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;

        Pools.SimplePool<TLWeiTaoCard> pool = newVideoCoverViewPool.get(context);
        if (pool == null) {
            pool = new Pools.SynchronizedPool<>(8);
            newVideoCoverViewPool.put(taoLiveCard.getContext(), pool);
        }

        pool.release(taoLiveCard);
    }

    /**
     * Drops both pools for the Context; until this runs, the static maps keep the Context and its
     * cached cards reachable.
     */
    public static void clean(Context context) {
        videoCoverViewPool.remove(context);
        newVideoCoverViewPool.remove(context);
    }
}

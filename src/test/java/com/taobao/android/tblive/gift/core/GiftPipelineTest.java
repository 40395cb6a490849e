/*
 * Drives a gift producer and consumer together to check the order in which pooled gifts reach the
 * listener, that expired gifts are dropped, that queued production tasks each add their gift once,
 * and that a combo lookup keeps only the largest queued count. The executors either run tasks at
 * once or hold them in a list until the test runs them by hand.
 */
package com.taobao.android.tblive.gift.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.android.tblive.gift.interfaces.IGiftTaskExecutor;
import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftPipelineTest {
    private static TBLiveGiftEntity gift(String id, int level, boolean self, long expire) {
        TBLiveGiftEntity g = new TBLiveGiftEntity();
        g.mGiftId = id;
        g.mGiftLevel = level;
        g.mIsSelfGift = self;
        g.mExpireTime = expire;
        return g;
    }

    /**
     * Runs each task inline on the calling thread, so every produceGift and startConsume call has
     * finished when it returns and the assertions can follow directly.
     */
    private final IGiftTaskExecutor now = new IGiftTaskExecutor() {
        @Override
        public void execute(Runnable runnable) {
            runnable.run();
        }
    };

    @Test
    public void consumerTakesSelfThenCeilingThenHighAndDropsExpired() {
        GiftProducer producer = new GiftProducer();
        producer.init(null, null, now);
        final List<String> shown = new ArrayList<>();
        GiftConsumer consumer = new GiftConsumer(new GiftConsumer.ConsumerListener() {
            @Override
            public void onGiftPooled(TBLiveGiftEntity giftEntity) {
                shown.add(giftEntity.mGiftId);
            }
        }, producer, now);

        // The gifts arrive as high, self, ceiling but are expected back as self, ceiling, high:
        // the self gift comes first, then the level 1 gift, then the level 2 one, whatever the
        // arrival order.
        producer.produceGift(gift("high", 2, false, 0));
        producer.produceGift(gift("self", 3, true, 0));
        producer.produceGift(gift("ceiling", 1, false, 0));
        for (int i = 0; i < 3; i++) {
            consumer.startConsume();
        }
        assertEquals("[self, ceiling, high]", shown.toString());
        assertEquals(false, consumer.isConsuming());

        // An expire time of 1 makes these gifts count as expired, where 0 above did not, so
        // neither reaches the listener and both leave the pool.
        producer.produceGift(gift("stale", 3, false, 1));
        producer.produceGift(gift("staleHigh", 2, false, 1));
        consumer.startConsume();
        assertEquals(3, shown.size());
        assertNull(producer.pool());
    }

    @Test
    public void giftsProducedBeforeTheExecutorRunsAreEachQueuedOnce() {
        final List<Runnable> queued = new ArrayList<>();
        GiftProducer producer = new GiftProducer();
        producer.init(null, null, new IGiftTaskExecutor() {
            @Override
            public void execute(Runnable runnable) {
                queued.add(runnable);
            }
        });
        producer.produceGift(gift("first", 3, false, 0));
        producer.produceGift(gift("second", 3, false, 0));
        // The held tasks run in the order they were queued, yet the pool hands back the second
        // gift before the first, and each only once.
        for (Runnable r : queued) {
            r.run();
        }
        assertEquals("second", producer.pool().mGiftId);
        assertEquals("first", producer.pool().mGiftId);
        assertNull(producer.pool());
    }

    @Test
    public void comboPoolReturnsLargestQueuedComboAndDropsTheRest() {
        GiftProducer producer = new GiftProducer();
        producer.init(null, null, now);
        for (int n : new int[] {3, 7, 5}) {
            TBLiveGiftEntity g = gift("c" + n, 3, false, 0);
            g.mComboId = "combo";
            g.mComboNum = n;
            producer.produceGift(g);
        }
        // The source's count of 2 is below every queued count; the lookup returns c7, the largest,
        // and the null from pool afterwards shows c3 and c5 were removed as well.
        TBLiveGiftEntity src = gift("c2", 3, false, 0);
        src.mComboId = "combo";
        src.mComboNum = 2;
        assertEquals("c7", producer.poolComboGift(src).mGiftId);
        assertNull(producer.pool());
    }
}

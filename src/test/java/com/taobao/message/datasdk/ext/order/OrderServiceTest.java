/*
 * Serves a prepared order detail answer from a temporary directory and checks the OrderInfo that
 * OrderService builds from it. The test points the mtop.responses system property at that
 * directory, and tearDown clears it so the setting does not outlive the test. The result arrives
 * through a callback, so the test pumps the main looper until it appears.
 */
package com.taobao.message.datasdk.ext.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.taobao.message.kit.util.Env;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** The order card's data: the order detail answer gives the create time, the paid total, the first item and the summed quantity. */
@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {

    @After
    public void tearDown() {
        System.clearProperty("mtop.responses");
    }

    @Test
    public void orderDetailIsReadFromItsCells() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // The answer file inside this directory is named after the API it answers.
        File dir = Files.createTempDirectory("mtop").toFile();
        // There are four cells: orderinfo holds the create time, two sub cells tagged item hold
        // quantities 2 and 3, and paydetail holds the paid amount.
        String cells = "[{\"cellType\":\"orderinfo\",\"cellData\":[{\"fields\":{\"createTime\":{\"value\":\"2020-01-02\"}}}]},"
                + "{\"cellType\":\"sub\",\"cellData\":[{\"tag\":\"item\",\"fields\":{\"pic\":\"p1\",\"title\":\"t1\",\"quantity\":2}}]},"
                + "{\"cellType\":\"sub\",\"cellData\":[{\"tag\":\"item\",\"fields\":{\"pic\":\"p2\",\"title\":\"t2\",\"quantity\":3}}]},"
                + "{\"cellType\":\"paydetail\",\"cellData\":[{\"fields\":{\"actualFee\":{\"value\":\"9.90\"}}}]}]";
        // The cells sit in the group entry keyed by the order id 77 under data.data, next to a
        // success ret.
        Files.write(new File(dir, "mtop.order.queryDetail.json").toPath(), ("{\"api\":\"mtop.order.queryDetail\",\"v\":\"4.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"data\":{\"group\":[{\"77\":" + cells + "}]}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        AtomicReference<OrderInfo> got = new AtomicReference<>();
        // The callback must return a value, hence the null; it only stores the info.
        OrderService.INSTANCE.getOrderInfo(77L, info -> {
            got.set(info);
            return null;
        });
        // Up to 200 rounds of idling the main looper and sleeping 10 ms, about two seconds in all.
        // The loop stops as soon as got is set.
        for (int i = 0; i < 200 && got.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        OrderInfo info = got.get();
        assertNotNull(info);
        assertEquals("2020-01-02", info.getCreateTime());
        assertEquals("9.90", info.getTotalPrice());
        // The first item picture comes from the first sub cell, p1.
        assertEquals("p1", info.getFirstItemUrl());
        // The quantities 2 and 3 of the two item cells are summed to 5.
        assertEquals(5, info.getTotalQuantity());
        assertEquals(77L, info.getOrderId());
    }
}

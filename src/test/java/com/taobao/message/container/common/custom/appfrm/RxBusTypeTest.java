package com.taobao.message.container.common.custom.appfrm;

import static org.junit.Assert.assertEquals;

import io.reactivex.disposables.Disposable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The container's event bus hands a posted event only to the subscribers of its type. */
public class RxBusTypeTest {

    @Test
    public void subscriberGetsOnlyEventsOfItsType() {
        final List<String> got = new ArrayList<>();
        Disposable d = RxBus.instance().toDefaultFlowable(String.class, got::add);
        RxBus.instance().post(42);
        RxBus.instance().post("refresh");
        d.dispose();
        RxBus.instance().post("after");
        assertEquals(1, got.size());
        assertEquals("refresh", got.get(0));
    }
}

/*
 * Captures the map that an anonymous JSInvokeContext hands to callbackSuccess. success puts its
 * value under data with SUCCESS's status text. failed puts its second argument under data with the
 * given status's text, and it also reaches callbackSuccess.
 */
package com.taobao.windmill.module.base;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class JSInvokeContextTest {

    private Map<String, Object> last;

    private final JSInvokeContext<Object> context = new JSInvokeContext<Object>() {
        @Override
        protected void callbackSuccess(Map<String, Object> param) {
            last = param;
        }
    };

    @Test
    public void successWrapsPlainDataWithStatus() {
        context.success("ok");
        assertEquals("ok", last.get("data"));
        assertEquals(Status.SUCCESS.statusText(), last.get("status"));
    }

    @Test
    public void failureCarriesItsStatus() {
        context.failed(Status.NO_PERMISSION, 7);
        assertEquals(7, last.get("data"));
        assertEquals(Status.NO_PERMISSION.statusText(), last.get("status"));
    }
}

/*
 * Checks that MsgCardServiceImpl keeps separate waits for two clicks on the same message m1. The
 * first click is left to time out, and the reply sent later reaches only the second click. Each
 * callback records its own label plus "timeout" or "reply", so the order and number of answers are
 * both asserted.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.cardservice;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.view.extend.template.TemplateMessageView;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.unit.center.model.WeexCallNativeCenter;
import com.taobao.unit.center.model.WeexCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Two clicks on one card within the timeout: the first times out on its own, the second still gets the page's reply. */
@RunWith(RobolectricTestRunner.class)
public class MsgCardServiceImplTest {

    private final List<String> answers = new ArrayList<>();

    /**
     * Labels each click's callback so the recorded answers show which click each one belongs to.
     */
    private WeexCallback callback(final String name) {
        return new WeexCallback() {
            @Override
            public void onData(JSONObject data, boolean isEventHandled, boolean isTimeout) {
                answers.add(name + (isTimeout ? " timeout" : " reply"));
            }
        };
    }

    @Test
    public void secondClickGetsTheReplyAfterTheFirstTimesOut() {
        // The view accepts every dispatched event and does nothing with it; the test only needs
        // the service's timers and reply handling.
        MsgCardServiceImpl service = new MsgCardServiceImpl(new TemplateMessageView() {
            @Override
            public boolean dispatch(BubbleEvent<?> event) {
                return true;
            }
        });
        service.onClick(new JSONObject(), null, "m1", callback("first"));
        // The second click comes five seconds after the first.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        service.onClick(new JSONObject(), null, "m1", callback("second"));
        // After this the first click has waited eleven seconds and the second only six. The
        // expected result needs the first to have timed out and the second to be still waiting.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        JSONObject reply = new JSONObject();
        // The key has no per-click suffix, so it matches both clicks on m1. The expected list
        // shows it answering only the second, since the first has already timed out.
        reply.put("uniqueKey", "m1_on_click_event");
        WeexCallNativeCenter.weexCallNative(reply);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        service.onDestroyed();

        assertEquals("[first timeout, second reply]", answers.toString());
    }
}

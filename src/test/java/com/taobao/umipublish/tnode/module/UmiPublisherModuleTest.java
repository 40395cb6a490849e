/*
 * Checks that UmiPublisherModule.getParams reads the requested names from the shared UmiUrlService
 * and answers them through the callback as one JSON object.
 */
package com.taobao.umipublish.tnode.module;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.umipublish.biz.service.UmiUrlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UmiPublisherModuleTest {

    /** getParams answers each named page parameter. */
    @Test
    public void getParamsAnswersThePageParameters() {
        // The singleton is seeded directly, so no page URL is needed. The value stays in the
        // shared service afterwards.
        UmiUrlService.getInstance().updateUrlParams("biz_scene", "live");
        final Object[] answer = new Object[1];
        // The engine is null, and the call still answers, so getParams needs only the arguments
        // and the callback.
        UmiPublisherModule.getParams(new TNodeActionService.TNodeModuleActionContext(null,
                JSON.parseObject("{\"names\":[\"biz_scene\"]}"), new TNodeActionService.IActionServiceCallback() {
                    @Override
                    public void onSuccess(TNodeActionService.TNodeModuleActionContext context, Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void onFail(TNodeActionService.TNodeModuleActionContext context, TNodeActionService.ActionServiceError error) {
                        answer[0] = error;
                    }
                }));
        // Serializing the answer checks keys and values at once: names lists only biz_scene, so
        // the answer holds just that pair.
        assertEquals("{\"biz_scene\":\"live\"}", JSON.toJSONString(answer[0]));
    }
}

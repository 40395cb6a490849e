/*
 * Checks that TBPushShare.getShareContent maps a SharePushContent onto a ShareContent. Title, url,
 * business id and template id carry over directly, while title, user nick and images also go into
 * templateParams under those keys. The WangWang message type is left at its default.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.taobao.tblive_common.adapter.common.SharePushContent;
import com.ut.share.business.ShareContent;
import com.ut.share.business.WWMessageType;

import org.junit.Test;

public class TBPushShareTest {

    @Test
    public void pushContentBecomesTheSharePanelsContentWithTemplateParams() {
        SharePushContent push = new SharePushContent();
        push.title = "live";
        push.url = "https://example.invalid/live";
        push.businessId = "biz";
        push.templateId = "tpl";
        push.userNick = "nick";

        // A static call, so no share panel or context is needed to build the content.
        ShareContent content = TBPushShare.getShareContent(push);

        assertEquals("live", content.title);
        assertEquals("https://example.invalid/live", content.url);
        assertEquals("biz", content.businessId);
        assertEquals("tpl", content.templateId);
        assertEquals("live", content.templateParams.get("title"));
        assertEquals("nick", content.templateParams.get("userNick"));
        // push.images is never set here, so this compares its initial value by reference with what
        // was put into templateParams.
        assertSame(push.images, content.templateParams.get("images"));
        assertEquals(WWMessageType.WWMessageTypeDefault, content.wwMsgType);
    }
}

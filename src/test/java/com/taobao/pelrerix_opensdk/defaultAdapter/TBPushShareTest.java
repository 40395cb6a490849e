package com.taobao.pelrerix_opensdk.defaultAdapter;

import static org.junit.Assert.assertEquals;

import com.taobao.tblive_common.adapter.common.SharePushContent;
import com.ut.share.business.ShareContent;

import org.junit.Test;

/** A live share's payload becomes the share SDK's content: the title on it and in the template. */
public class TBPushShareTest {

    @Test
    public void payloadBecomesShareContent() {
        SharePushContent push = new SharePushContent();
        push.title = "直播中";
        push.url = "https://example.invalid/live";
        push.userNick = "主播";

        ShareContent content = TBPushShare.getShareContent(push);

        assertEquals("直播中", content.title);
        assertEquals("https://example.invalid/live", content.url);
        assertEquals("直播中", content.templateParams.get("title"));
        assertEquals("主播", content.templateParams.get("userNick"));
    }
}

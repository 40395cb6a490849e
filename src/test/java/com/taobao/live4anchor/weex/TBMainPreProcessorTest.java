package com.taobao.live4anchor.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.taobao.pelrerix_common.utils.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's link preprocessor lets a link with a bare percent sign pass, and sends a chat of an unknown kind to the chat account page. */
@RunWith(RobolectricTestRunner.class)
public class TBMainPreProcessorTest {

    @Test
    public void oddLinksAreHandledWithoutThrowing() {
        SystemUtils.sApplication = RuntimeEnvironment.getApplication();
        TBMainPreProcessor processor = new TBMainPreProcessor();

        Intent sale = new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.m.taobao.com/sale.html?off=50%"));
        assertTrue(processor.beforeNavTo(sale));
        assertEquals("https://h5.m.taobao.com/sale.html?off=50%", sale.getData().toString());

        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("http://tb.cn/n/im/dynamic/chat.html?bizType=&cid=1"));
        assertTrue(processor.beforeNavTo(chat));
        assertEquals("http://m.taobao.com/go/chat_account.htm", chat.getData().toString());
    }
}

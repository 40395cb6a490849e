package com.taobao.message.launcher.init.dependency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.messagesdkwrapper.messagesdk.host.IHostApplication;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host the native message SDK is given: an account identifier maps to its target. */
@RunWith(RobolectricTestRunner.class)
public class DingPaasDenpendencyImplTest {

    @Test
    public void targetFromIdentifierUsesTheAccount() {
        AccountContainer.getInstance().putAccount("host1", new AccountProvider("anchor", 2001L, 3, "cntaobao"));
        IHostApplication host = new DingPaasDenpendencyImpl();

        Target target = host.targetFromIdentifier("host1", 0);

        assertEquals("3", target.getTargetType());
        assertEquals("2001", target.getTargetId());
        assertEquals("cnalichn", host.prefixFromBizDomain(host.bizDomainFromType("8")));
        assertNull(host.targetFromIdentifier("nobody", 0));
    }
}

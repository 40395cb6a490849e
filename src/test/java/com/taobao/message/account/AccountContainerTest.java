/*
 * Registers an anonymous IAccount in the AccountContainer singleton under a test key, removes it
 * by that key, and then looks it up by its long nick. That lookup must return null.
 */
package com.taobao.message.account;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

/** The account registry finds an account under each of its keys until it is removed. */
@RunWith(RobolectricTestRunner.class)
public class AccountContainerTest {

    @Test
    public void aRemovedAccountIsNoLongerFoundByItsLongNick() {
        AccountContainer container = AccountContainer.getInstance();
        // The long nick "cntaobaobob" is the prefix "cntaobao" followed by the nick "bob".
        container.putAccount("account-test-key", new IAccount() {
            public String nick() { return "bob"; }
            public String prefix() { return "cntaobao"; }
            public String getLongNick() { return "cntaobaobob"; }
            public String getAvtorUrl() { return null; }
            public long getUserId() { return 42L; }
            public int getTargetType() { return 3; }
            public boolean isLogin(String type, String identifier) { return true; }
            public boolean checkKickOff(String type, String identifier) { return false; }
            public Map<String, Object> getExtMap() { return Collections.emptyMap(); }
        });

        container.removeAccount("account-test-key");

        // The lookup uses the long nick, not the key removed above, so passing needs the removal
        // to reach every key of the account.
        assertNull(container.getAccount("cntaobaobob"));
    }
}

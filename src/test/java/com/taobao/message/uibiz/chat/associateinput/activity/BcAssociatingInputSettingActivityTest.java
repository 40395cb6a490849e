/*
 * Opens the association setting page through Nav, using AssociationFeature.URL with identifier and
 * targetId query parameters. It resolves the started intent to the setting activity and then
 * launches the activity with that same intent. Account assoc1 is put into AccountContainer first,
 * and the same account is what hasClose is asked about after the switch is clicked.
 */
package com.taobao.message.uibiz.chat.associateinput.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.associateinput.AssociationFeature;
import com.taobao.message.uibiz.chat.associateinput.adapter.BcAssociationInputHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat's association link opens the setting page; unticking its switch closes the feature for the account. */
@RunWith(RobolectricTestRunner.class)
public class BcAssociatingInputSettingActivityTest {

    @Test
    public void linkOpensThePageAndItsSwitchClosesTheFeature() {
        Application app = RuntimeEnvironment.getApplication();
        Env.setGlobalAppContext(app);
        AccountContainer.getInstance().putAccount("assoc1", new AccountProvider("anchor", 2001L, 3, "cntaobao"));
        // The assertion requires toUri to report that it handled the link.
        assertTrue(Nav.from(app).toUri(AssociationFeature.URL + "?identifier=assoc1&targetId=42"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BcAssociatingInputSettingActivity.class.getName(),
                started.resolveActivity(app.getPackageManager()).getClassName());

        // Launching with the captured intent gives the page the identifier and targetId from the
        // link.
        BcAssociatingInputSettingActivity page = Robolectric.buildActivity(BcAssociatingInputSettingActivity.class, started).setup().get();
        CheckBox box = page.findViewById(R.id.input_config_switch);
        // The page must stay open after setup and start with its switch ticked before the click is
        // meaningful.
        assertFalse(page.isFinishing());
        assertTrue(box.isChecked());
        // One click turns the ticked switch off, which must record the feature as closed for
        // assoc1.
        box.performClick();
        assertTrue(BcAssociationInputHelper.getInstance().hasClose(AccountContainer.getInstance().getAccount("assoc1")));
    }
}

/*
 * Runs Multiaction.and and Multiaction.or over the same two-action list. The first action uses a
 * host with no bound parser; the second is a uiwidget dialog action. "and" stops at the first
 * failure and reports failure; "or" moves past it to the dialog and reports success.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionRuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A card's multi-action: "and" fails at the first failed action, "or" succeeds at the first success. */
@RunWith(RobolectricTestRunner.class)
public class MultiactionTest {

    @Test
    public void andNeedsEveryActionOrNeedsOne() {
        // Binds the parser for the uiwidget host in the shared ActionRuleManager singleton, so the
        // second action can run.
        ActionRuleManager.getInstance().bindActionParser("uiwidget", new UIWidget());
        Context context = RuntimeEnvironment.getApplication();
        // The multi value is a JSON array of action urls, run in order. The host "nobody" has no
        // parser, so the first action fails.
        Map<String, String> params = Collections.singletonMap("multi",
                "[\"wangx://nobody/none\",\"wangx://uiwidget/showdialog?title=t\"]");

        // "and" fails as soon as the first action fails.
        assertFalse(new Multiaction().and(context, params, new HashMap<>()).isSuccess());
        // "or" succeeds once the dialog action succeeds, even though the first failed.
        assertTrue(new Multiaction().or(context, params, new HashMap<>()).isSuccess());
    }
}

/*
 * Builds the default expression package from the ExpressionManager singleton and checks its name,
 * its icon and that no entry has the value "-1".
 */
package com.taobao.message.chat.component.expression.messagebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.expression.Expression;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In the tile panel (the default style) the built-in emoji package lists the emoji alone, with no delete keys between pages. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionManagerTest {

    @Test
    public void tilePanelPackageHasNoDeleteKeys() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        ExpressionManager manager = ExpressionManager.getInstance();
        // Style 1 is the default style this test relies on; the rest of the test depends on it.
        assertEquals(1, manager.getPanelStyle());

        ExpressionPackage pkg = manager.generateDefaultPackage();

        assertEquals("basicEmoji", pkg.name);
        assertFalse(pkg.list.isEmpty());
        for (Expression expression : pkg.list) {
            // "-1" is the value that the test treats as a delete key.
            assertFalse("-1".equals(expression.value));
        }
        assertEquals("emoji", pkg.icon);
    }
}

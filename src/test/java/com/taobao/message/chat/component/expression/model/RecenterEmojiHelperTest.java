/*
 * Saves emoji codes through the RecenterEmojiHelper singleton and reads the recent list back, with
 * Env's global context set before each test. Saving a code again leaves one entry for it, at the
 * front. Passing the business-type array {"cc"} instead of null keeps nothing.
 */
package com.taobao.message.chat.component.expression.model;

import static org.junit.Assert.assertEquals;

import com.taobao.message.chat.component.expression.base.ExpressionVO;
import com.taobao.message.kit.util.Env;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The chat's recent emoji row: most recent first, icons taken from the built-in expression table. */
@RunWith(RobolectricTestRunner.class)
public class RecenterEmojiHelperTest {

    @Before
    public void setUp() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Only the code is set; iconRes stays unset so the helper must take it from the table.
     */
    private static ExpressionVO emoji(String code) {
        ExpressionVO vo = new ExpressionVO();
        vo.value = code;
        return vo;
    }

    @Test
    public void savedEmojiComeBackMostRecentFirstWithTheirTableIcons() {
        RecenterEmojiHelper.INSTANCE.saveToRecentEmoji(null, emoji("/:^_^"));
        RecenterEmojiHelper.INSTANCE.saveToRecentEmoji(null, emoji("/:Q"));
        // Saving "/:^_^" again moves it ahead of "/:Q" instead of adding a second copy.
        RecenterEmojiHelper.INSTANCE.saveToRecentEmoji(null, emoji("/:^_^"));

        List<ExpressionVO> recent = RecenterEmojiHelper.INSTANCE.fetchRecentEmojiList(null);
        // Three saves of two distinct codes give two entries.
        assertEquals(2, recent.size());
        assertEquals("/:^_^", recent.get(0).value);
        // The icon comes from the built-in table, not from the saved object, which had none.
        assertEquals(com.taobao.message.uikit.R.drawable.f001, recent.get(0).iconRes);
        assertEquals("/:Q", recent.get(1).value);
        assertEquals(com.taobao.message.uikit.R.drawable.f003, recent.get(1).iconRes);
    }

    @Test
    public void otherBusinessTypesKeepNoRecentRow() {
        // With {"cc"} the save stores nothing, so the fetch for the same array finds an empty
        // list.
        RecenterEmojiHelper.INSTANCE.saveToRecentEmoji(new String[]{"cc"}, emoji("/:^_^"));
        assertEquals(0, RecenterEmojiHelper.INSTANCE.fetchRecentEmojiList(new String[]{"cc"}).size());
    }
}

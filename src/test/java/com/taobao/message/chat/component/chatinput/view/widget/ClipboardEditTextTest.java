/*
 * Pastes the clipboard text "ab" over a selection whose anchor lies after its end, then checks
 * both the resulting text and the cursor position.
 */
package com.taobao.message.chat.component.chatinput.view.widget;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pasting into the chat input replaces the selected text, whichever way it was selected. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardEditTextTest {
    @Test
    public void pasteReplacesASelectionMadeRightToLeft() {
        Context context = RuntimeEnvironment.getApplication();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("t", "ab"));
        ClipboardEditText edit = new ClipboardEditText(context);
        edit.setText("wxyz");
        // Anchor 3 and end 1 select "xy" in "wxyz" from right to left.
        edit.setSelection(3, 1);
        edit.onTextContextMenuItem(android.R.id.paste);
        assertEquals("wabz", edit.getText().toString());
        // The cursor ends up after the pasted text: the selection starts at 1, plus two
        // characters, gives 3.
        assertEquals(3, edit.getSelectionStart());
    }
}

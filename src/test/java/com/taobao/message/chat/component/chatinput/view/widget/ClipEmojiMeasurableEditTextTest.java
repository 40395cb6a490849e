/*
 * Puts "ab" on the system clipboard and pastes it twice through onTextContextMenuItem(paste). The
 * first paste has the cursor between "x" and "y"; the second has it at the end of the text.
 */
package com.taobao.message.chat.component.chatinput.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pasting puts the clipboard text in at the cursor, or at the end when there is no cursor inside. */
@RunWith(RobolectricTestRunner.class)
public class ClipEmojiMeasurableEditTextTest {
    @Test
    public void pasteGoesInAtTheCursor() {
        Context context = RuntimeEnvironment.getApplication();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("t", "ab"));
        ClipEmojiMeasurableEditText edit = new ClipEmojiMeasurableEditText(context);
        edit.setText("xy");
        // Cursor at 1 splits "xy" into "x|y", so the paste gives "xaby".
        edit.setSelection(1);
        // True means the edit text handled the paste itself.
        assertTrue(edit.onTextContextMenuItem(android.R.id.paste));
        assertEquals("xaby", edit.getText().toString());
        // length() is 4 here, so the second paste is appended, giving "xabyab".
        edit.setSelection(edit.length());
        edit.onTextContextMenuItem(android.R.id.paste);
        assertEquals("xabyab", edit.getText().toString());
    }
}

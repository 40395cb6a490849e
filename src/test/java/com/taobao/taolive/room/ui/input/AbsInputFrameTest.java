/*
 * Tests the comment input frame through an anonymous subclass that collects whatever
 * onEditTextSend receives. Each test installs a config, builds the frame on a stub, types text and
 * fires the keyboard's send action. The collected list then shows whether the text was handed on.
 * The config is global adapter state, so the second test puts back a defaults-only config before
 * it asserts.
 */
package com.taobao.taolive.room.ui.input;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.taobao.taolive.room.R;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbsInputFrameTest {

    /** The keyboard's send action hands the typed comment on; the clear button shows only while there is text. */
    @Test
    public void sendActionHandsOnTextAndClearEmptiesField() {
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) -> defValue);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        final List<String> sent = new ArrayList<>();
        // AbsInputFrame is abstract, and overriding onEditTextSend is how the test sees the text
        // that gets sent.
        AbsInputFrame frame = new AbsInputFrame(activity) {
            @Override
            public void onEditTextSend(String text) {
                sent.add(text);
            }
        };
        frame.onCreateView(stub);
        EditText edit = parent.findViewById(R.id.taolive_edit_text);
        View clear = parent.findViewById(R.id.taolive_edit_clear);

        // Setting text makes the clear button visible.
        edit.setText("hello");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // onEditorAction with IME_ACTION_SEND takes the same path as pressing the keyboard's send
        // key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("[hello]", sent.toString());

        // Clearing empties the field, and the empty text hides the clear button again.
        clear.performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    /** With comments disabled by config, the keyboard's send action hands nothing on. */
    @Test
    public void sendActionHandsNothingOnWhileCommentsAreDisabled() {
        // Only the DisablePublishComment key answers "true", and every other key keeps its
        // default.
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) -> "DisablePublishComment".equals(key) ? "true" : defValue);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        final List<String> sent = new ArrayList<>();
        AbsInputFrame frame = new AbsInputFrame(activity) {
            @Override
            public void onEditTextSend(String text) {
                sent.add(text);
            }
        };
        frame.onCreateView(stub);
        EditText edit = parent.findViewById(R.id.taolive_edit_text);
        edit.setText("hello");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The config is reset before the assert, so a failing assert cannot leave comments
        // disabled for later tests.
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) -> defValue);
        assertEquals("[]", sent.toString());
    }
}

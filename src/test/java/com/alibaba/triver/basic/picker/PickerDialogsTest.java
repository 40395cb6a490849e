/*
 * Shows the two picker dialog fragments on a Robolectric activity and drives them through their
 * views. PickerDialog reports its preset row through the data-changed listener and passes true to
 * the confirm listener when its confirm button is clicked. OptionPickerDialog in two-column mode
 * puts a ScrollPickerView in its second frame and passes false to the confirm listener when
 * closed.
 */
package com.alibaba.triver.basic.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.triver.basic.api.R;
import com.alibaba.triver.basic.picker.a.OptionPickerDialog;
import com.alibaba.triver.basic.picker.library.view.ScrollPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    @Test
    public void pickerSelectsThePresetRowAndConfirms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        PickerDialog dialog = new PickerDialog();
        dialog.setFirstOptions(new String[]{"a", "b", "c", "d"});
        // Index 2 of a, b, c, d is c, so the last data-changed event should read c2, the text
        // followed by the index.
        dialog.setFirstIndex(2);
        dialog.setConfirmText("OK");
        dialog.setDataChangedListener((first, text, index) -> events.add(text + index));
        dialog.setConfirmListener(sure -> events.add("confirm " + sure));
        // show only commits a fragment transaction; executePendingTransactions creates the view
        // and idling the main looper runs posted work, so the listener events below have fired.
        dialog.show(activity.getFragmentManager(), "picker");
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        // Column views are added to picker_container, and the first child must be the scroller.
        ViewGroup container = dialog.getView().findViewById(R.id.picker_container);
        assertTrue(container.getChildAt(0) instanceof ScrollPickerView);
        assertEquals("c2", events.get(events.size() - 1));
        // Clicking the confirm view calls the confirm listener with true, which becomes the newest
        // event.
        dialog.getView().findViewById(R.id.picker_confirm).performClick();
        assertEquals("confirm true", events.get(events.size() - 1));
    }

    @Test
    public void optionPickerPutsTwoColumnsInItsFramesAndCloseCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        OptionPickerDialog dialog = new OptionPickerDialog();
        dialog.setSingleColumn(false);
        dialog.setFirstOptions(new String[]{"x", "y"});
        dialog.setSecondOptions(new String[]{"1", "2", "3"});
        dialog.setConfirmListener(sure -> events.add("confirm " + sure));
        dialog.show(activity.getFragmentManager(), "options");
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        // The frame is looked up through getDialog() rather than getView(); with
        // setSingleColumn(false) the second column's frame holds a scroller.
        ViewGroup second = dialog.getDialog().findViewById(R.id.triver_tb_option_select_list_container_2);
        assertTrue(second.getChildAt(0) instanceof ScrollPickerView);
        dialog.getDialog().findViewById(R.id.triver_tb_option_select_close_button).performClick();
        // The close click reports false, and it is the first event because this dialog has no
        // data-changed listener.
        assertEquals("confirm false", events.get(0));
    }
}

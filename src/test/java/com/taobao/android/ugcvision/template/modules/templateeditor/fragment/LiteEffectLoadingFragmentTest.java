/*
 * Shows the loading dialog fragment in a plain activity and reads its title and progress views; a
 * second test sets progress on a fragment that was never shown.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.taobao.android.ugcvision.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The template editor's loading dialog: shows its title, and the progress as a truncated percentage. */
@RunWith(RobolectricTestRunner.class)
public class LiteEffectLoadingFragmentTest {

    @Test
    public void showsTitleAndTruncatedProgress() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiteEffectLoadingFragment fragment = new LiteEffectLoadingFragment();
        fragment.setTitle("合成中");
        fragment.show(activity.getSupportFragmentManager(), "loading");
        // Runs the show transaction now; the looper idle then runs anything posted so the dialog
        // is showing before the asserts.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(fragment.getDialog().isShowing());
        TextView title = fragment.getView().findViewById(R.id.placehold_view);
        assertEquals("合成中", title.getText().toString());

        // 0.999 times 100 is 99.9, which is expected as 99 rather than rounded up to 100; the idle
        // runs any posted update before the view is read.
        fragment.setProgress(0.999);
        shadowOf(Looper.getMainLooper()).idle();
        TextView progress = fragment.getView().findViewById(R.id.progress);
        assertEquals("99", progress.getText().toString());
    }

    @Test
    public void progressBeforeTheViewExistsIsDropped() {
        // The fragment is never shown, so it has no view or dialog when the progress is set.
        LiteEffectLoadingFragment fragment = new LiteEffectLoadingFragment();
        fragment.setProgress(0.5); // no view yet: must not throw
    }
}

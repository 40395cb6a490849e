/*
 * Builds a CustomFragment through an anonymous CustomModule and adds it by tag with no container.
 * It then checks that the fragment is not a dialog fragment, and that showProgress and
 * dismissProgress open and close a LoadingDialog carrying the loading text.
 */
package com.taobao.taopai.container.module.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.view.loading.LoadingDialog;
import com.taobao.taopai.container.module.CustomModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The base of the editor's module fragments, as a module makes it, in a plain host: it sits in the
 * page (not as a dialog) and shows the loading dialog while its module works.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomFragmentTest {

    @Test
    public void moduleFragmentSitsInThePageAndShowsItsLoadingDialogWhileBusy() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CustomModule module = new CustomModule() {
            @Override
            protected CustomFragment createFragment() {
                return new CustomFragment<>();
            }
        };
        CustomFragment fragment = module.getFragment();
        // Added by tag only, with no container view; getShowsDialog must still report false.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "module").commitNow();
        assertFalse(fragment.getShowsDialog());

        fragment.showProgress();
        // ShadowDialog records the last dialog shown, which gives the test the loading dialog that
        // showProgress created.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertEquals(activity.getString(R.string.taopai_recorder_loading),
                ((TextView) loading.findViewById(R.id.tv_taopai_share_loading_progress)).getText().toString());
        // The same dialog instance must stop showing.
        fragment.dismissProgress();
        assertFalse(loading.isShowing());
    }
}

/*
 * Creates the loading message row's content holder inside a plain RelativeLayout parent with view
 * type 0, without binding anything, and checks that the first child of the holder's item view is a
 * ProgressBar.
 */
package com.taobao.message.chat.message.loading;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The loading row is a spinner. */
@RunWith(RobolectricTestRunner.class)
public class LoadingMessageViewTest {

    @Test
    public void loadingRowHoldsASpinner() {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView.ViewHolder holder = new LoadingMessageView().onCreateContentHolder(new RelativeLayout(app), 0);
        assertTrue(((ViewGroup) holder.itemView).getChildAt(0) instanceof ProgressBar);
    }
}

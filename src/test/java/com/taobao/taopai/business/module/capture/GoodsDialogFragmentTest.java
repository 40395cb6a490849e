/*
 * Shows the goods dialog in a bare activity with one goods item and checks that its name is
 * rendered. It also checks that tapping the goods opens a page whose data URL is ADDCARD_URL
 * filled with the item id.
 */
package com.taobao.taopai.business.module.capture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.request.paster.PasterItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The beauty paster's goods dialog (the out record page shows it), in a plain host. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDialogFragmentTest {

    @Test
    public void showsTheGoodsAndOpensItsPageOnTap() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        PasterItemBean goods = new PasterItemBean();
        goods.itemName = "lipstick";
        goods.itemId = "42";
        goods.itemMainUrl = "http://img.example/42.jpg";
        GoodsDialogFragment dialog = new GoodsDialogFragment();
        dialog.setArguments(GoodsDialogFragment.newArguments(goods, new String[]{"42"}));
        dialog.show(host.getSupportFragmentManager(), "goods");
        // Running the show transaction now makes getView below return the dialog's content.
        host.getSupportFragmentManager().executePendingTransactions();

        TextView name = dialog.getView().findViewById(R.id.tp_goods_des);
        assertEquals("lipstick", name.getText().toString());
        dialog.getView().findViewById(R.id.tp_goods).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        // With id 42, the expected data string is ADDCARD_URL formatted with "42", the same id
        // passed in the arguments array.
        assertEquals(String.format(GoodsDialogFragment.ADDCARD_URL, "42"), opened.getDataString());
    }
}

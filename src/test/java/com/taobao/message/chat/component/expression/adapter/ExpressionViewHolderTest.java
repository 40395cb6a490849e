package com.taobao.message.chat.component.expression.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.FrameLayout;

import com.taobao.message.chat.component.expression.base.ExpressionVO;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A cell of the expression panel's list: a built-in emoji is drawn centred in its cell. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionViewHolderTest {

    @Test
    public void builtInEmojiIsCentredInItsCell() {
        FrameLayout cell = new FrameLayout(RuntimeEnvironment.getApplication());
        TUrlImageView img = new TUrlImageView(cell.getContext());
        img.setTag("ivImg");
        cell.addView(img);
        ExpressionVO emoji = new ExpressionVO();
        emoji.iconRes = com.taobao.message.uikit.R.drawable.f001;
        emoji.description = "smile";

        new ExpressionViewHolder(cell, 128).bindData(emoji);

        // a 128 px cell around the 28 px (28dp at mdpi) emoji leaves 50 px each side
        assertEquals(50, img.getPaddingLeft());
        assertEquals(50, img.getPaddingBottom());
        assertNotNull(img.getDrawable());
        assertEquals("smile", img.getContentDescription());
    }
}

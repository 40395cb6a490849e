/*
 * Renders the page indicator of an ExtendPanel into a bitmap with native graphics and reads pixel
 * colours to tell which dot is filled. Ten empty items give two pages. After the pager moves to
 * page 1, the first dot's centre must have the unselected colour and the second dot's centre the
 * selected colour.
 */
package com.taobao.message.chat.component.chatinput.extend.expand;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The extend panel shows a dot per page of tools (8 a page); the filled dot follows the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtendPanelTest {
    @Test
    public void filledDotFollowsThePage() {
        Context context = RuntimeEnvironment.getApplication();
        List<ChatInputItemVO> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            items.add(new ChatInputItemVO());
        }
        ExtendPanel panel = new ExtendPanel(context);
        // The adapter gets the ten items and null as its third argument.
        panel.setAdapter(new ExtendPageAdapter(context, items, null));
        ((ViewPager) panel.findViewById(R.id.exp_viewPager)).setCurrentItem(1);

        View dots = panel.findViewById(R.id.pageSelect);
        // The indicator is not attached to a window, so it is measured and laid out by hand;
        // UNSPECIFIED lets it take its natural size.
        dots.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        dots.layout(0, 0, dots.getMeasuredWidth(), dots.getMeasuredHeight());
        // The bitmap matches the laid-out size, so every pixel read below falls inside the drawn
        // view.
        Bitmap bitmap = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(bitmap));

        float r = context.getResources().getDimension(R.dimen.mp_chat_expression_indicator_radius);
        // The sample points are dot centres: y is the top padding plus r, and the first x is the
        // left padding plus r. The second x is 3r further on, the spacing the test takes between
        // centres. With r = 4 and no padding, the points are (4, 4) and (16, 4).
        int y = (int) (dots.getPaddingTop() + r);
        int first = (int) (dots.getPaddingLeft() + r);
        int second = (int) (first + 3 * r);
        assertEquals(context.getResources().getColor(R.color.mp_chat_expression_indicator_un_select), bitmap.getPixel(first, y));
        assertEquals(context.getResources().getColor(R.color.mp_chat_expression_indicator_select), bitmap.getPixel(second, y));
    }
}

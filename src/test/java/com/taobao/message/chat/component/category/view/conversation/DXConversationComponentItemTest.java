/*
 * Binds a conversation row whose holder has no DinamicX view yet, and checks that the component
 * creates one and adds it to the holder's own row. The component is mounted with empty props. Its
 * private mViewType2DXTemplateMap is then reached by reflection and given an f instance under key
 * -1 before the bind.
 */
package com.taobao.message.chat.component.category.view.conversation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.dinamicx.template.a.f;
import com.taobao.message.chat.component.category.CategoryBaseProps;
import com.taobao.message.kit.util.Env;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A conversation row drawn by a DinamicX template. */
@RunWith(RobolectricTestRunner.class)
public class DXConversationComponentItemTest {

    @Test
    @SuppressWarnings("unchecked")
    public void bindingAHolderWithoutViewPutsTheNewViewInThatRow() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        DXConversationComponentItem component = new DXConversationComponentItem();
        component.componentWillMount(new CategoryBaseProps());
        // The field is private; setAccessible lets the test write into the live map that the
        // component holds.
        Field templates = DXConversationComponentItem.class.getDeclaredField("mViewType2DXTemplateMap");
        templates.setAccessible(true);
        ((Map<Integer, f>) templates.get(component)).put(-1, new f());

        FrameLayout row = new FrameLayout(RuntimeEnvironment.getApplication());
        row.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The holder wraps the row but has no dinamicXView yet, which is the case under test.
        DinamicViewHolder holder = new DinamicViewHolder(row);
        ConversationViewObject item = new ConversationViewObject();
        item.title = "shop";
        // Binding at position 0 with an item that has only a title set makes the component build
        // the missing view for this holder.
        component.onBindViewHolder(holder, item, 0);

        assertNotNull(holder.dinamicXView);
        // assertSame proves the new view was added straight into the given row, not into some
        // other container.
        assertSame(row, holder.dinamicXView.getParent());
    }
}

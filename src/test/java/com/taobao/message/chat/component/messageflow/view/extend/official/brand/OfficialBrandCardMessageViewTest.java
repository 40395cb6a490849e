/*
 * Binds an OfficialBrandCardContent to OfficialBrandCardMessageView inside a stub
 * MessageFlowComponent; the content has a level, a title and one recommended entry. The test then
 * inspects the title's spans, the list adapter's row count and the bottom layout's visibility. No
 * bottom fields are filled on the content.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.brand;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.data.OfficialFeedRecommandDataObject;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.view.RoundRectBackgroundSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Collections;

/** The official brand card badges its title with the level, lists its recommended entries and hides an empty bottom line. */
@RunWith(RobolectricTestRunner.class)
public class OfficialBrandCardMessageViewTest {

    @Test
    public void levelBadgeRecommendedEntriesAndNoBottom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> m.getName().equals("getContext") ? activity : m.getName().equals("getIdentifier") ? "u1" : null);
        RuntimeContext runtimeContext = new RuntimeContext(open, new Bundle());
        MessageFlowComponent flow = new MessageFlowComponent() {
            @Override
            public RuntimeContext getRuntimeContext() {
                return runtimeContext;
            }

            @Override
            public View getUIView() {
                return new android.widget.FrameLayout(activity);
            }
        };
        OfficialBrandCardMessageView view = new OfficialBrandCardMessageView();
        flow.assembleComponent(view, new MessageFlowContract.Props());
        OfficialBrandCardMessageView.OfficialBrandMessageViewHolder holder = view.onCreateContentHolder(new RelativeLayout(activity), 0);
        // A single recommended entry with a title and an action URL, so the adapter should report
        // exactly one row.
        OfficialFeedRecommandDataObject entry = new OfficialFeedRecommandDataObject();
        entry.title = "New arrivals";
        entry.actionUrl = "https://shop.example/new";
        MessageVO<OfficialBrandCardContent> vo = new MessageVO<>();
        vo.content = new OfficialBrandCardContent();
        vo.content.title = "Shop";
        vo.content.level = "VIP";
        vo.content.recommand = Collections.singletonList(entry);
        view.onBindContentHolder(holder, vo, 0);

        Spanned title = (Spanned) holder.title.getText();
        // The title is built as level, two spaces, then title: "VIP" + "  " + "Shop" gives nine
        // characters.
        assertEquals("VIP  Shop", title.toString());
        // Exactly one rounded badge span, ending at 3, the length of "VIP", so it covers the level
        // alone and not the spaces.
        RoundRectBackgroundSpan[] badges = title.getSpans(0, title.length(), RoundRectBackgroundSpan.class);
        assertEquals(1, badges.length);
        assertEquals(3, title.getSpanEnd(badges[0]));
        assertEquals(1, holder.listView.getAdapter().getCount());
        // No bottom content was set, so the bottom layout is GONE.
        assertEquals(View.GONE, holder.bottomLayout.getVisibility());
    }
}

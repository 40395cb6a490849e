/*
 * Binds an OfficialAdCardContent to OfficialAdCardMessageView, assembled into a stub
 * MessageFlowComponent, and checks three text views by resource id. It then sends the presenter a
 * bubble-click event and reads the activity Robolectric records as started. The OpenContext proxy
 * supplies the activity and the identifier "u1". The package manager is taught to resolve the
 * link's view intent before the click.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.holder.OfficialMessageViewHolder;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.HashMap;

/** The official ad card shows its label, title and text crossed over as the view binds them; a click opens its link. */
@RunWith(RobolectricTestRunner.class)
public class OfficialAdCardMessageViewTest {

    @Test
    public void showsTheCardAndAClickOpensItsLink() {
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
        OfficialAdCardMessageView view = new OfficialAdCardMessageView();
        flow.assembleComponent(view, new MessageFlowContract.Props());
        // The holder is created first; binding follows once the VO's content is filled.
        OfficialMessageViewHolder holder = view.onCreateContentHolder(new RelativeLayout(activity), 0);
        MessageVO<OfficialAdCardContent> vo = new MessageVO<>();
        vo.content = new OfficialAdCardContent();
        vo.content.title = "Ad";
        vo.content.content = "Spring sale";
        vo.content.summary = "Half price today";
        vo.content.actionUrl = "https://shop.example/sale";
        // Binding shifts the fields: title fills the ad-type label, content fills the title line
        // and summary fills the body line.
        view.onBindContentHolder(holder, vo, 0);

        assertEquals("Ad", ((TextView) holder.view.findViewById(R.id.official_msg_item_ad_type)).getText().toString());
        assertEquals("Spring sale", ((TextView) holder.view.findViewById(R.id.official_msg_item_title)).getText().toString());
        assertEquals("Half price today", ((TextView) holder.view.findViewById(R.id.official_msg_item_content)).getText().toString());

        // A view intent for the action URL, limited to this package, and a matching ResolveInfo
        // let Robolectric's package manager resolve the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/sale")).setPackage(activity.getPackageName());
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = activity.getPackageName();
        handler.activityInfo.name = "LinkActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(link, handler);
        // The click event carries the VO under the "MPMMLMessageVO" key.
        BubbleEvent<MessageVO> click = new BubbleEvent<>("MPMMIEventBubbleClicked");
        click.data = new HashMap<>();
        click.data.put("MPMMLMessageVO", vo);
        // handleEvent returns true for this click.
        assertTrue(view.getPresenterImpl().handleEvent(click));
        // The started activity's data must be exactly the action URL.
        assertEquals(Uri.parse("https://shop.example/sale"), shadowOf(activity).getNextStartedActivity().getData());
    }
}

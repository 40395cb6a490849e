/*
 * Creates DrawerMenuFragment from its class name string, with header and template JSON objects as
 * serializable arguments. It then adds the fragment to a FragmentActivity's content view and
 * checks the title text view.
 */
package com.taobao.message.uibiz.chat.drawermenu;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.uibiz.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat menu's pop page, made from its class name as the menu action names it, shows the menu's title. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuFragmentTest {

    @Test
    public void showsTheMenuTitle() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JSONObject header = new JSONObject();
        header.put("title", "店铺菜单");
        JSONObject data = new JSONObject();
        data.put("text", "<p>营业时间 9:00-21:00</p>");
        JSONObject template = new JSONObject();
        template.put("id", 20002L);
        template.put("data", data);
        Bundle args = new Bundle();
        // fastjson's JSONObject is serializable, so both objects can go into the Bundle with
        // putSerializable under the keys header and template.
        args.putSerializable("header", header);
        args.putSerializable("template", template);
        // Fragment.instantiate finds the class by name through reflection, calls its public
        // no-argument constructor and sets args as the fragment's arguments.
        Fragment page = Fragment.instantiate(host, "com.taobao.message.uibiz.chat.drawermenu.DrawerMenuFragment", args);
        // commitNow adds the fragment synchronously, so its view exists by the time of the
        // assertion.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // The title text comes from header.title in the arguments.
        assertEquals("店铺菜单", ((TextView) page.getView().findViewById(R.id.mp_drawer_menu_title)).getText().toString());
    }
}

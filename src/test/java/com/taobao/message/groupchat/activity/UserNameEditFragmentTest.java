/*
 * Hosts the name-edit fragment in a bare AppCompatActivity whose intent carries the edit link, and
 * checks that saving a new group name sets an OK result and finishes the page. The fragment takes
 * its starting text from the link's key_default_name parameter. The test types a new name and
 * builds the fragment's options menu into a popup menu. It fires the first menu item and then
 * reads the name, event type and conversation id from the result intent.
 */
package com.taobao.message.groupchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.taobao.message.groupchat.R;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The group-name editor saves a valid name as the page's result (the group's new display name) and closes. */
@RunWith(RobolectricTestRunner.class)
public class UserNameEditFragmentTest {

    @Test
    public void savingAValidGroupNameReturnsItAndCloses() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // componentBiz selects group-name editing; cvsTargetId g1 comes back as key_return_cvs_id,
        // and key_default_name seeds the box.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://tb.cn/n/im/edit?componentBiz=groupName&cvsTargetId=g1&cvsTargetType=3&key_default_name=old"));
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class, intent);
        // The theme is set on the unstarted activity because AppCompat throws when its views are
        // created under a non-AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        AppCompatActivity page = controller.setup().get();
        UserNameEditFragment fragment = new UserNameEditFragment();
        // commitNow adds the fragment synchronously, so its view exists for the lookup on the next
        // line.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("old", ((EditText) page.findViewById(R.id.msg_group_name_edit)).getText().toString());

        ((EditText) page.findViewById(R.id.msg_group_name_edit)).setText("主播群_1");
        // A PopupMenu supplies a real Menu without needing an action bar.
        Menu menu = new PopupMenu(page, page.getWindow().getDecorView()).getMenu();
        // Called by hand with a null inflater, so the fragment has to add its items without one
        // for this to pass.
        fragment.onCreateOptionsMenu(menu, null);
        // The first item is taken as the save action.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("主播群_1", result.getStringExtra("key_return_name"));
        // The result is tagged with the display-name update event, so the receiver knows which
        // field changed.
        assertEquals("notify.event.group.update.displayName", result.getStringExtra("key_return_type"));
        assertEquals("g1", result.getStringExtra("key_return_cvs_id"));
        // Save both sets the result and finishes the host page.
        assertTrue(page.isFinishing());
    }
}

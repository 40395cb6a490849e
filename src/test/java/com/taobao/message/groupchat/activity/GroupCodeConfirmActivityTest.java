/*
 * Launches GroupCodeConfirmActivity under Robolectric with a Group and a code key in its intent
 * and reads the name and count text views once onCreate has run.
 */
package com.taobao.message.groupchat.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The QR-code group card (opened by the scan result) shows the scanned group's name and member count. */
@RunWith(RobolectricTestRunner.class)
public class GroupCodeConfirmActivityTest {

    @Test
    public void showsTheGroupItWasOpenedWith() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        Group group = new Group();
        group.setTargetId("g1");
        group.setDisplayName("主播群");
        // The group has two members, so the count label is expected to show 2.
        group.setMembers(Arrays.asList(Target.obtain("3", "1"), Target.obtain("3", "2")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupCodeConfirmActivity.class);
        // The group is passed as an intent extra under the key group, and the code key under
        // codeKey.
        intent.putExtra("group", group);
        intent.putExtra("codeKey", "k1");

        // Only create() runs, so both views must be filled during onCreate, not in a later
        // lifecycle step.
        GroupCodeConfirmActivity page = Robolectric.buildActivity(GroupCodeConfirmActivity.class, intent).create().get();

        assertEquals("主播群", ((TextView) page.findViewById(com.taobao.message.groupchat.R.id.group_name)).getText().toString());
        // The count label wraps the member count in full-width brackets and fixed text, with a
        // space on each side of the number.
        assertEquals("（共 2 人）", ((TextView) page.findViewById(com.taobao.message.groupchat.R.id.group_count)).getText().toString());
    }
}

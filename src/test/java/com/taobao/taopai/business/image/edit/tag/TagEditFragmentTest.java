/*
 * Hosts the tag editor in a bare activity with a fresh TagManager and checks what happens when the
 * tag check can't reach a server. The field shows the text passed in the arguments. Tapping
 * complete shows the failure toast, and the manager ends up holding no tags.
 */
package com.taobao.taopai.business.image.edit.tag;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.taobao.taopai.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TagEditFragmentTest {

    @Test
    public void showsTheTagTextAndAddsNoTagWhenItsCheckCannotReachTheServer() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TagManager tags = new TagManager();
        TagEditFragment fragment = new TagEditFragment();
        Bundle args = new Bundle();
        args.putString(TagEditFragment.TAG_TEXT, "tag one");
        fragment.setArguments(args);
        // The manager is set before commitNow, which builds the fragment's view synchronously, so
        // getView below is non-null.
        fragment.setTagManager(tags);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        View view = fragment.getView();
        assertEquals("tag one", ((EditText) view.findViewById(R.id.editText)).getText().toString());
        view.findViewById(R.id.btn_complete).performClick();
        assertEquals("网络有问题，请稍后再试~", ShadowToast.getTextOfLatestToast());
        // An empty saved list shows that the failed check added nothing to the manager.
        assertEquals(0, tags.saveToJson().size());
    }
}

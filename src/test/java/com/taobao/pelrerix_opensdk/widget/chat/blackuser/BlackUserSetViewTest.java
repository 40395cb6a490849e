/*
 * Checks the title text that BlackUserSetView writes on its mute sheet for the user given to
 * setUserData.
 */
package com.taobao.pelrerix_opensdk.widget.chat.blackuser;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mute sheet names the user it was opened for. */
@RunWith(RobolectricTestRunner.class)
public class BlackUserSetViewTest {

    @Test
    public void titleNamesTheUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup sheet = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.kb_blackuser_set_frame, null);
        // The anonymous subclass sets mContainer to the sheet inflated above in its initializer,
        // so onCreateView(null) fills in that layout without a stub or parent.
        BlackUserSetView view = new BlackUserSetView() {
            { mContainer = sheet; }
        };
        // The second argument, "bob", is the name expected inside the title text.
        view.setUserData(42L, "bob", "7");
        view.onCreateView(null);

        TextView title = sheet.findViewById(R.id.blackuser_set_user_view);
        assertEquals("你正在对 bob 进行禁言设置", title.getText().toString());
    }
}

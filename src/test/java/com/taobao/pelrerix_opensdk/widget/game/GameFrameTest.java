/*
 * Checks that GameFrame's mute button flips mute on the LivePushControl and that its label follows
 * the new state. The session is a dynamic proxy backed by a one-element array. The lambda changes
 * the flag in toggleGameMuteMode, and isGameMuteOn reads it back.
 */
package com.taobao.pelrerix_opensdk.widget.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** The in-game mute button flips the push session's mute mode and the label follows it. */
@RunWith(RobolectricTestRunner.class)
public class GameFrameTest {

    @Test
    public void muteClickTogglesSessionAndLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] mute = {false};
        LivePushControl session = (LivePushControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LivePushControl.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isGameMuteOn": return mute[0];
                        case "toggleGameMuteMode": mute[0] = (Boolean) args[0]; return true;
                        // Any other method returning boolean gets FALSE, because a proxy handler
                        // that returns null for a primitive return type throws a
                        // NullPointerException.
                        default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);

        GameFrame frame = new GameFrame(activity, session);
        frame.onCreateView(stub);
        TextView label = parent.findViewById(R.id.game_mute_tv);
        // The flag starts false, so the label starts in its microphone-on state.
        assertEquals("麦克风已开", label.getText().toString());

        // Each click passes the opposite of the current state to toggleGameMuteMode: false becomes
        // true here, and true becomes false on the second click.
        parent.findViewById(R.id.btn_game_mute).performClick();
        assertEquals(true, mute[0]);
        assertEquals("麦克风已关", label.getText().toString());

        parent.findViewById(R.id.btn_game_mute).performClick();
        assertEquals(false, mute[0]);
        assertEquals("麦克风已开", label.getText().toString());
    }
}

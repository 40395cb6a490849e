/*
 * Seeds the "MsgKvSource" shared preferences with one key, then runs KvSource.use with an
 * initSource command and a kvKeys JSON array naming that key and one unset key. The first emitted
 * action's data must map each asked key to its stored value, with an empty string for the unset
 * one.
 */
package com.taobao.message.chat.dojo.source;

import static org.junit.Assert.assertEquals;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.inner2.Command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The page's key-value source loads the asked keys from its store; a key it doesn't hold reads as empty. */
@RunWith(RobolectricTestRunner.class)
public class KvSourceTest {

    @Test
    public void initLoadsTheAskedKeys() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // Only guideShown is stored; tipShown is left unset on purpose.
        SharedPreferencesUtil.addStringSharedPreference("MsgKvSource", "guideShown", "1");
        List<Action> actions = new ArrayList<>();

        // kvKeys is a JSON array string; each action the source emits is collected through
        // actions::add.
        new KvSource().use(new Command.Build("source.message.data.kv", "initSource").build(),
                Collections.singletonMap("kvKeys", "[\"guideShown\",\"tipShown\"]"), actions::add);

        // Reads the first action emitted; its data is the key-to-value map.
        Map<?, ?> values = (Map<?, ?>) actions.get(0).getData();
        assertEquals("1", values.get("guideShown"));
        // A key that was never stored reads as an empty string, not null.
        assertEquals("", values.get("tipShown"));
    }
}

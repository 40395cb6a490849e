/*
 * Calls the game WindVane plugin's execute with the gmPlayScore action and inspects its answer. A
 * helper wraps each call in a callback context whose callback logs the success flag and the JSON
 * into answers. execute's return value tells whether the action succeeded. Scores are stored in
 * PelreRixGlobals before the call, and the user account adapter is reset after each test.
 */
package com.taobao.taolive.room.ui.linkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.taolive.room.service.PelreRixGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PelreRixGameWVPluginTest {
    /**
     * Each answer is stored as the success flag, a space, then the JSON. JUnit makes a new test
     * instance for each test, so every test starts with an empty list.
     */
    private final List<String> answers = new ArrayList<>();

    @After
    public void tearDown() {
        UserAccountAdapter.setAdapter(null);
    }

    private boolean call(String action, String params) {
        return new PelreRixGameWVPlugin().execute(action, params,
                new WVCallBackContext(null, (success, json) -> answers.add(success + " " + json)));
    }

    /** The page asks for its game's score: the stored score comes back with the signed-in user. */
    @Test
    public void gameScoreAnswersWithScoreAndUser() {
        UserAccountAdapter.setAdapter(new UserAccountAdapter.IUserAccount() {
            public HashMap<String, String> getTppParams(String nodeScenes) { return null; }
            public long getCurrentTime() { return 0; }
            public String getUserId() { return "42"; }
            public String getNick() { return "nick"; }
            public String getHeadPicLink() { return "pic"; }
        });
        PelreRixGlobals.putGameScore("g1", 88);

        assertTrue(call("gmPlayScore", "{\"gameId\":\"g1\"}"));
        // substring(5) removes "true " (four letters and a space) to leave the JSON of the
        // successful answer.
        JSONObject data = JSONObject.parseObject(answers.get(0).substring(5));
        assertEquals(88, data.getIntValue("score"));
        assertEquals("nick", data.getString("userNick"));
    }

    /** A game with no stored score is answered with an error. */
    @Test
    public void unknownGameIsAnError() {
        // No score was stored for "none", so execute returns false and the callback's flag is
        // false as well.
        assertFalse(call("gmPlayScore", "{\"gameId\":\"none\"}"));
        assertTrue(answers.get(0).startsWith("false"));
    }
}

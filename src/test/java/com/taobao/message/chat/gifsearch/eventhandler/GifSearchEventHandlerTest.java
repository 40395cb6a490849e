/*
 * Drives GifSearchEventHandler with input actions built by typed and moves the Robolectric main
 * looper forward by hand to check the debounce timing. Two quick keystrokes must give exactly one
 * search command, and only once 300 ms have passed after the last one. That command must carry the
 * later text. A later action flagged as initial text must add no command.
 */
package com.taobao.message.chat.gifsearch.eventhandler;

import static org.junit.Assert.assertEquals;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.inner2.Command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Typing searches once, 300 ms after the last key, with the last text; the initial text is not searched. */
@RunWith(RobolectricTestRunner.class)
public class GifSearchEventHandlerTest {

    @Test
    public void onlyTheLastTextTypedIsSearched() {
        // Each Command the handler emits is appended through commands::add, so the list size
        // counts the searches fired.
        List<Command> commands = new ArrayList<>();
        GifSearchEventHandler handler = new GifSearchEventHandler();
        handler.handle(typed("c", false), null, commands::add, null);
        handler.handle(typed("ca", false), null, commands::add, null);
        // No time passes between the two keystrokes, so after 299 ms nothing may have fired. The
        // next 1 ms reaches 300, and the count of exactly 1 shows that only one of the two
        // keystrokes produced a search.
        ShadowLooper.idleMainLooper(299, TimeUnit.MILLISECONDS);
        assertEquals(0, commands.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, commands.size());
        assertEquals("search", commands.get(0).getName());
        assertEquals("ca", ((Map) commands.get(0).getData()).get("text"));

        // With isInitTxt true, a full 300 ms later the count must still be 1.
        handler.handle(typed("cat", true), null, commands::add, null);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, commands.size());
    }

    /**
     * Builds an "input" action whose data map holds the source name, command name, text and
     * initial flag that this test feeds the handler.
     */
    private static Action typed(String text, boolean initial) {
        Map<String, Object> data = new HashMap<>();
        data.put("sourceName", "gifSearch");
        data.put("commandName", "search");
        data.put("text", text);
        data.put("isInitTxt", initial);
        return new Action.Build("input").data(data).build();
    }
}

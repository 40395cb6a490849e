/*
 * Fills a ChatAdapter with integers, first one at a time and then in a batch, and checks which
 * items remain and in what order. It also checks that the constructor rejects a null item handler.
 */
package com.pelrerix.comments;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import junit.framework.AssertionFailedError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The comment list keeps only the newest 20 comments; it cannot be made without its item handler. */
@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    private static ChatAdapter<Integer, RecyclerView.ViewHolder> adapter() {
        // These tests only count and read items, so the handler's methods do nothing and return
        // null.
        return new ChatAdapter<>(null, new ChatAdapter.OnHandlerItem<Integer, RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(Context context) { return null; }
            @Override public void onObtainData(RecyclerView.ViewHolder holder, Integer data) { }
        });
    }

    @Test
    public void aBatchOverTheLimitDropsTheOldest() {
        ChatAdapter<Integer, RecyclerView.ViewHolder> chat = adapter();
        List<Integer> batch = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            chat.addItem(i);
        }
        for (int i = 18; i < 23; i++) {
            batch.add(i);
        }
        // 18 single items plus a batch of 5 make 23. The three oldest, 0 to 2, are dropped,
        // leaving 3 first and 22 last.
        chat.addItems(batch);
        assertEquals(20, chat.getItemCount());
        assertEquals(Integer.valueOf(3), chat.getItemData(0));
        assertEquals(Integer.valueOf(22), chat.getItemData(19));
    }

    @Test(expected = AssertionFailedError.class)
    public void noItemHandlerIsRefused() {
        new ChatAdapter<Integer, RecyclerView.ViewHolder>(null, null);
    }
}

package com.valtebex.taolive.sdk.model;

import com.valtebex.taolive.sdk.model.message.ChatMessage;

import java.util.ArrayList;
import java.util.LinkedList;

/** The chat pool as a plain queue, in arrival order: each message is handed out once. */
public class CustomChatCache {
    private final LinkedList<ChatMessage> queue = new LinkedList<ChatMessage>();

    public synchronized void add(ChatMessage message) {
        if (message != null) {
            queue.add(message);
        }
    }

    /** Takes up to count of the waiting messages, oldest first. */
    public synchronized ArrayList<ChatMessage> getRecent(int count) {
        ArrayList<ChatMessage> result = new ArrayList<ChatMessage>();
        while (result.size() < count && !queue.isEmpty()) {
            result.add(queue.poll());
        }
        return result;
    }

    public synchronized int size() {
        return queue.size();
    }

    public synchronized boolean isEmpty() {
        return queue.isEmpty();
    }

    public synchronized void clear() {
        queue.clear();
    }
}

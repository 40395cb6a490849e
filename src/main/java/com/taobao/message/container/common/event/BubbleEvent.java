/*
 * Event that bubbles along dispatch nodes, backed by a shared static pool for reuse. obtain takes
 * the most recently released instance, or builds a new one when the pool is empty. release wipes
 * the payload fields and puts the instance back while the pool holds fewer than POOL_MAX entries.
 */
package com.taobao.message.container.common.event;

import java.util.ArrayList;
import java.util.List;

public class BubbleEvent<T> extends Event<T> {

    public String sourceId;
    /**
     * 事件等级 标志点 ，如果是eventChain 会根据分发源有不同值
     */
    private int level = 0;
    /**
     * Cap on pooled instances; once the pool holds this many, release simply drops the event.
     */
    private static final int POOL_MAX = 10000 ;
    /**
     * event cache list
     */
    private static final List<BubbleEvent> eventPool = new ArrayList<>() ;

    public BubbleEvent(String name) {
        super(name);
    }

    public BubbleEvent(String name, T object) {
        super(name, object);
    }

    /**
     * Only ever raises the level: with level 3, setLevel(2) leaves 3 and setLevel(5) gives 5.
     */
    public void setLevel(int l) {
        if (l > this.level) {
            this.level = l;
        }
    }

    /**
     * Counts down one holder; at zero or below the event returns to the pool and may be handed out
     * again by obtain, so it should not be touched afterwards.
     */
    public void checkLevel() {
        level--;
        if (level<=0) {
            //回收到缓存池
            release(this) ;
        }
    }

    public static BubbleEvent obtain(String name) {
        // Every pool access locks the list itself, so concurrent obtain and release calls do not
        // interleave on it.
        synchronized (eventPool) {
            int size = eventPool.size() ;
            if (size>0) {
                // Takes from the end of the list, which avoids shifting ArrayList elements.
                BubbleEvent event = eventPool.remove(size-1);
                event.name = name ;
                return event ;
            }
        }
        return new BubbleEvent(name);
    }

    public static <T> BubbleEvent obtain(String name, T object) {
        synchronized (eventPool) {
            int size = eventPool.size() ;
            if (size>0) {
                BubbleEvent event = eventPool.remove(size-1);
                event.name = name ;
                event.object = object ;
                return event ;
            }
        }
        return new BubbleEvent(name, object);
    }

    public static void release(BubbleEvent event) {
        event.name = null ;
        event.object = null ;
        event.source = null ;
        event.data = null ;
        event.strArg0 = null ;
        event.strArg1 = null ;
        event.boolArg0 = false ;
        event.boolArg1 = false ;
        event.intArg0 = 0 ;
        event.intArg1 = 0 ;
        synchronized (eventPool) {
            if (eventPool.size() <POOL_MAX) {
                eventPool.add(event);
            }
        }
    }
}

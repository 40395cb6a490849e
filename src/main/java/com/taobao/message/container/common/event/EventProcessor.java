/*
 * Node of a bubbling event chain: it first lets an event be intercepted locally, then forwards it
 * to its dispatch parent, and handles it itself only if no parent consumed it. Interception and
 * handling each ask the extension nodes in descending priority before the handler registered for
 * the event's name, and the first true ends the search. A parallel Observable path walks async
 * parents using only interceptAsync and handleEventAsync, which emit false unless a subclass
 * overrides them.
 */
package com.taobao.message.container.common.event;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.container.common.util.MDCUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 事件处理器
 */
public class EventProcessor implements IEventAsyncNode,IEventNode{

    /**
     * Selects which implementation dispatch uses; with false it is dispatchImpl.
     */
    private static final boolean RELEASE_CHECK = false ;

    /**
     * Handlers keyed by exact event name; registering a key again replaces the earlier handler.
     */
    private HashMap<String, IEventHandler> mHandlers = new HashMap<>();
    private HashMap<String, IEventHandler> mIntercepts = new HashMap<>();
    /**
     * Re-sorted by descending priority after every add, so list order is the order in which nodes
     * are asked.
     */
    private List<SortedEventNode> mExtNodes = new ArrayList<>();

    private IEventNode mParentNode;
    private IEventAsyncNode mParentAsyncNode ;

    @Override
    public void setDispatchParent(IEventNode parentNode) {
        mParentNode = parentNode;
    }

    @Override
    public IEventNode getDispatchParent(){
        return mParentNode;
    }

    @Override
    public boolean dispatch(BubbleEvent<?> event){
        if (RELEASE_CHECK) {
            return dispatchImplWithReleaseCheck(event);
        } else {
            return dispatchImpl(event);
        }
    }

	/**
     * 批量分发
     */
    public void dispatchBatch(List<BubbleEvent> events){
        // A null or empty list does nothing; events are dispatched in list order and each consumed
        // result is discarded.
        if (events != null && events.size() > 0) {
            for (BubbleEvent e : events) {
                dispatch(e);
            }
        }
    }

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        // Unlike handleEvent, extension nodes here receive the original event object rather than a
        // copy.
        for (SortedEventNode sortedEventNode : mExtNodes) {
            if (sortedEventNode.node != null && sortedEventNode.node.intercept(event)) {
                return true;
            }
        }
        // Map keys are unique, so at most one key matches, and that handler's answer is returned
        // as is.
        for (String key : mIntercepts.keySet()) {
            if (TextUtils.equals(event.name, key)) {
                return mIntercepts.get(key).handleEvent(event);
            }
        }
        return false;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        for (SortedEventNode sortedEventNode : mExtNodes) {
            // Each extension node gets a fresh object from MDCUtil.simpleCopyBubbleEvent, not the
            // instance the registered handler below receives.
            if (sortedEventNode.node != null && sortedEventNode.node.handleEvent(MDCUtil.simpleCopyBubbleEvent(event))) {
                //return if consume
                return true;
            }
        }
        for (String key : mHandlers.keySet()) {
            if (TextUtils.equals(event.name, key)) {
                return mHandlers.get(key).handleEvent(event);
            }
        }
        return false;
    }

    /**
     * 子类依据key进行业务处理，并存储
     */
    public void registerEventHandler(String key, IEventHandler handler){
        if (TextUtils.isEmpty(key) || handler == null) {
            return;
        }
        mHandlers.put(key,handler);
    }

    public void registerEventIntercept(String key, IEventHandler ineterpcet){
        if (TextUtils.isEmpty(key) || ineterpcet == null) {
            return;
        }
        mIntercepts.put(key,ineterpcet);
    }

    /*******************************event dispatch impl****************************************/
    /**
     * dispatch
     */
    private boolean dispatchImpl(BubbleEvent<?> event){
        // Interception comes first, so an intercepted event reaches neither the parent nor this
        // node's handlers.
        if (intercept(event)) {
            return true;
        }
        if (mParentNode != null) {
            // Short-circuit order matters: the parent chain handles first, and this node's
            // handleEvent runs only if that returns false, so handling goes from the farthest
            // ancestor back to the origin node.
            return mParentNode.dispatch(event) || handleEvent(event);
        } else {
            return handleEvent(event);
        }
    }

    private boolean dispatchImplWithReleaseCheck(BubbleEvent<?> event){
        event.setLevel(getDeepLevel());
        if (intercept(event)) {
            BubbleEvent.release(event);
            return true;
        }
        if (mParentNode != null) {
            if (mParentNode.dispatch(event)) {
                BubbleEvent.release(event);
                return mParentNode.dispatch(event) || handleEvent(event);
            }
            boolean b = handleEvent(event);
            event.checkLevel();
            return b ;
        } else {
            return handleEvent(event);
        }
    }

    /**
     * depth of this node in the dispatch chain
     */
    private int getDeepLevel() {
        // Counts this node plus every ancestor; with a parent and a grandparent the result is 3.
        IEventNode parent = getDispatchParent();
        int count = 1 ;
        while (parent !=null) {
            count++ ;
            parent = parent.getDispatchParent() ;
        }
        return count ;
    }

    @Override
    public void setAsyncDispatchParent(IEventAsyncNode parentNode) {
        mParentAsyncNode = parentNode ;
    }

    @Override
    public IEventAsyncNode getAsyncDispatchParent() {
        return mParentAsyncNode;
    }

    @Override
    public Observable<Boolean> dispatchAsync(BubbleEvent<?> event) {
        // The context carries the event together with its consumed flag between the chained
        // flatMap stages.
        return Observable.just(new ConsumerEventContext(event,false))//初始化ctx对象
                .flatMap(ctx -> interceptAsync(ctx.event)//拦截处理
                        .map(consume -> {
                            ctx.isConsume = consume;
                            return ctx;//返回上下文对象 下游消费
                        }))
                .flatMap(ctx -> {//如果上游节点消费不做处理
                    // Same order as dispatchImpl: an intercepted event ends with true. Otherwise
                    // the async parent is asked first, and this node's handleEventAsync runs only
                    // if the parent emitted false.
                    if (!ctx.isConsume) {
                        if (mParentAsyncNode != null) {
                            return mParentAsyncNode
                                    .dispatchAsync(ctx.event)//递归调用
                                    .map(consume -> {//上游节点消费方法
                                        ctx.isConsume = consume;
                                        return ctx;//返回上下文对象 下游消费
                                    })
                                    .flatMap(ctx2 -> {
                                        if (!ctx2.isConsume) {//上游不消费
                                            return handleEventAsync(ctx2.event);//执行子对象handle
                                        } else {
                                            return Observable.just(true);
                                        }
                                    });
                        } else {
                            return handleEventAsync(ctx.event);//子类事件
                        }
                    } else {
                        return Observable.just(true);
                    }
                });
    }

    @Override
    public Observable<Boolean> handleEventAsync(BubbleEvent<?> event) {
        // Default async hooks consume nothing; subclasses override them to take part in async
        // dispatch.
        return Observable.just(false);
    }

    @Override
    public Observable<Boolean> interceptAsync(BubbleEvent<?> event) {
        return Observable.just(false);
    }

    /**
     * 处理器注入
     */
    @Override
    public void addExtensionNode(IEventNode node, int priority) {
        // Collections.sort is stable, so nodes of equal priority keep the order in which they were
        // added.
        mExtNodes.add(new SortedEventNode(node,priority));
        Collections.sort(mExtNodes);
    }

    @Override
    public void removeExtensionNode(IEventNode node) {
        // Removes every entry holding this exact instance, compared by identity, so a node added
        // twice is removed entirely.
        Iterator<SortedEventNode> iterator = mExtNodes.iterator();
        while (iterator.hasNext()) {
            SortedEventNode sortedNode = iterator.next();
            if (sortedNode.getNode() == node) {
                iterator.remove();
            }
        }
    }


    private static class SortedEventNode implements Comparable<SortedEventNode>{
        private IEventNode node;
        private int priority;

        public SortedEventNode(IEventNode node, int priority) {
            this.node = node;
            this.priority = priority;
        }

        public IEventNode getNode() {
            return node;
        }

        @Override
        public int compareTo(@NonNull EventProcessor.SortedEventNode o) {
            // Descending order: for priorities 5 and 1, comparing the 5-node with the 1-node gives
            // 1 - 5 = -4, so 5 sorts first.
            return o.priority - priority;
        }
    }

    private static class ConsumerEventContext {
        public BubbleEvent<?> event ;
        public boolean isConsume ;

        public ConsumerEventContext(BubbleEvent<?> event, boolean isConsume) {
            this.event = event;
            this.isConsume = isConsume;
        }
    }

    /**
     * 节点清空
     */
    public void nodeClear(){
        // Only handlers, intercepts and extension nodes are dropped; dispatch and async parents
        // stay in place.
        mHandlers.clear();
        mIntercepts.clear();
        mExtNodes.clear();
    }
}

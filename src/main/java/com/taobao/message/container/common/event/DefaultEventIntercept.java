/*
 * Intercept node that republishes intercepted events as streams. intercept pushes each event into
 * one shared non-sticky pipe and into a sticky pipe kept per event name. It consumes the event
 * only when its name was registered through subscribe with intercept set. subscribe returns an
 * Observable for one name, and destroy completes every pipe.
 */
package com.taobao.message.container.common.event;

import android.text.TextUtils;

import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.container.common.custom.appfrm.StickyPipe;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * default event in components
 *
 */
public class DefaultEventIntercept extends EventProcessor{

    /**
     * Size passed to each per-name StickyPipe when it is created.
     */
    private static final int MAX_EVENT_SIZE = 20 ;
    /**
     * non sticky
     */
    private Pipe<BubbleEvent> mPipe = new Pipe<>() ;
    /**
     * sticky pipe
     */
    private Map<String, StickyPipe<BubbleEvent>> mStickyPipes = new HashMap<>() ;

    /**
     * need intercept event keys
     */
    private List<String> mInterceptKeys = new ArrayList<>() ;

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        // A name's sticky pipe is created lazily on its first event, so sticky subscribers can
        // only attach to names already seen.
        StickyPipe<BubbleEvent> stickyPipe = mStickyPipes.get(event.name);
        if (stickyPipe == null) {
            stickyPipe = new StickyPipe<>(MAX_EVENT_SIZE) ;
            mStickyPipes.put(event.name, stickyPipe) ;
        }
        mPipe.onNext(event);
        stickyPipe.onNext(event);
        //intercept if the key was registered as intercept on subscribe
        if (mInterceptKeys.contains(event.name)) {
            // The pushes happen before this check, so subscribers still see events that are
            // consumed here.
            return true ;
        }
        return false;
    }

    /**
     * default key
     * @param containerType
     * @param identifier
     */
    public static String defaultKey(String containerType, String identifier){
        return containerType+"#"+identifier;
    }

    /**
     * subscribe
     * @param key
     * @param sticky is sticky
     * @param intercept need register intercept while initialize
     */
    public Observable<BubbleEvent> subscribe(String key, boolean sticky, boolean intercept){
        if(intercept){
            mInterceptKeys.add(key);
        }
        // The shared pipe carries every name, so it is filtered to the exact key; a null key
        // matches only events whose name is null.
        Observable<BubbleEvent> observable = mPipe.getObservable()
                .filter(new Predicate<BubbleEvent>() {
                    @Override
                    public boolean test(BubbleEvent bubbleEvent) throws Exception {
                        return TextUtils.equals(key,bubbleEvent.name);
                    }
                });
        // If no event of this name has arrived yet there is no sticky pipe, and the caller
        // silently gets the filtered non-sticky stream instead.
        if(sticky){
            StickyPipe<BubbleEvent> stickyPipe = mStickyPipes.get(key);
            if(stickyPipe!=null) {
                observable = stickyPipe.getObservable() ;
            }
        }
        return observable ;
    }

    /**
     * clear all pipe
     */
    public void destroy(){
        mPipe.onComplete();
        for(StickyPipe<BubbleEvent> stickyPipe : mStickyPipes.values()){
            if(stickyPipe != null) {
                stickyPipe.onComplete();
            }
        }
    }
}

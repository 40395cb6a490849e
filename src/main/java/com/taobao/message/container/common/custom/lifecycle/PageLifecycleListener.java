/*
 * Adapter base class that can be registered either as a listener or as an RxJava consumer. Both
 * entry points route to one switch that calls an empty protected hook for the matching event,
 * which subclasses override.
 */
package com.taobao.message.container.common.custom.lifecycle;

import io.reactivex.functions.Consumer;

public class PageLifecycleListener implements OnPageLifecycleEventListener, Consumer<PageLifecycle> {

    @Override
    public void onLifecycleEvent(PageLifecycle event) {
        handlerLifecycleEvent(event);
    }

    @Override
    public void accept(PageLifecycle payload) {
        handlerLifecycleEvent(payload);
    }

    private void handlerLifecycleEvent(PageLifecycle lifecycle){
        // PAGE_READY, PAGE_ACTIVITY_CREATED and PAGE_SAVE_INSTANCE_STATE match no case and are
        // ignored; a null event throws NullPointerException.
        switch (lifecycle){
            case PAGE_CREATE:
                onCreate();
                break;
            case PAGE_RESUME:
                onResume();
                break;
            case PAGE_START:
                onStart();
                break;
            case PAGE_PAUSE:
                onPause();
                break;
            case PAGE_STOP:
                onStop();
                break;
            case PAGE_DESTORY:
                onDestroy();
                break;
        }
    }

    protected void onCreate (){

    }

    protected void onResume (){

    }

    protected void onStart (){

    }

    protected void onPause (){

    }

    protected void onStop (){

    }

    protected void onDestroy (){

    }
}

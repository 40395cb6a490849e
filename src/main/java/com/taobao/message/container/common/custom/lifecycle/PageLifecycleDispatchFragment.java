/*
 * Headless fragment that turns its own lifecycle callbacks into PageLifecycle events and forwards
 * them to a PageLifecycleDispatcher. attach finds the instance registered under TAG in a
 * FragmentManager or adds a new one, and callers then register listeners or RxJava consumers on
 * it. Each override calls super first and then dispatches the matching event. onDestroy dispatches
 * PAGE_DESTORY before dropping all listeners and subscriptions, so registrants still see the
 * destroy event.
 */
package com.taobao.message.container.common.custom.lifecycle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.lang.reflect.Field;

public class PageLifecycleDispatchFragment extends Fragment {

    /**
     * Tag used to find an already attached instance, so repeated attach calls on one manager reuse
     * it.
     */
    private static final String TAG = "LDFragment";

    /**
     * Owns every listener and subscription; all public registration and dispatch methods below
     * delegate to it.
     */
    private PageLifecycleDispatcher mDispatcher = new PageLifecycleDispatcher();

    public static PageLifecycleDispatchFragment attach(FragmentManager fragmentManager){

        PageLifecycleDispatchFragment ldFragment = (PageLifecycleDispatchFragment) fragmentManager.findFragmentByTag(TAG);
        if(ldFragment == null){
            ldFragment = new PageLifecycleDispatchFragment();
            try{
                // commitAllowingStateLoss lets the add go through even after the host has saved
                // its state; an IllegalStateException is swallowed and the unattached instance is
                // still returned.
                fragmentManager.beginTransaction().add(ldFragment, TAG).commitAllowingStateLoss();
            }catch (IllegalStateException ignore){

            }

        }

        return ldFragment;
    }

    public Observable<PageLifecycle> getObservable() {
        return mDispatcher.getObservable();
    }

    public PageLifecycleDispatcher getDispatcher() {
        return mDispatcher;
    }

    public void addListener(OnPageLifecycleEventListener listener) {
        mDispatcher.add(listener);
    }

    /**
     * Consumers subscribe to a replaying subject, so they first receive every event dispatched so
     * far; the returned Disposable ends only that subscription.
     */
    public Disposable addConsumer(Consumer<PageLifecycle> c){
        return mDispatcher.add(c);
    }

    public void remove(OnPageLifecycleEventListener listener) {
        mDispatcher.remove(listener);
    }

    public void remove (Disposable d){
        mDispatcher.remove(d);
    }

    public void removeAll() {
        mDispatcher.removeAll();
    }

    public void dispatch(PageLifecycle event) {
        mDispatcher.dispatch(event);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Only when the superclass name lacks "androidx" is the private mChildFragmentManager
            // field of the support Fragment reset to null by reflection; a missing field or denied
            // access becomes a RuntimeException.
            if(getClass().getSuperclass() != null && !TextUtils.isEmpty(getClass().getSuperclass().getName()) && getClass().getSuperclass().getName().contains("androidx")) {
                //leave androidx fragments untouched
            } else {
                //modify childfragmentmanager
                Field childFM = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFM.setAccessible(true);
                childFM.set(this, null);
            }
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDispatcher.dispatch(PageLifecycle.PAGE_CREATE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDispatcher.dispatch(PageLifecycle.PAGE_READY);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDispatcher.dispatch(PageLifecycle.PAGE_ACTIVITY_CREATED);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDispatcher.dispatch(PageLifecycle.PAGE_SAVE_INSTANCE_STATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        mDispatcher.dispatch(PageLifecycle.PAGE_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDispatcher.dispatch(PageLifecycle.PAGE_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        mDispatcher.dispatch(PageLifecycle.PAGE_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        mDispatcher.dispatch(PageLifecycle.PAGE_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDispatcher.dispatch(PageLifecycle.PAGE_DESTORY);
        // Runs after the destroy event so listeners receive it before being removed.
        mDispatcher.removeAll();
    }
}

/*
 * Base extension that a page component mounts with: on mount it copies page-wide values (activity,
 * identifier, biz data, params, layer manager, target, account) from the component's runtime
 * context into protected fields. It then subscribes to the page lifecycle stream and forwards each
 * stage to an empty hook that subclasses override. The component-lookup methods delegate to the
 * mounted group, so they, like the fields, work only after componentWillMount has run. Two static
 * helpers give null-safe event-name tests for subclasses' event handling.
 */
package com.taobao.message.chat.component.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.layer.ILayerManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Description : Common business extension point inheriting class
 */

public abstract class CommonBizFeature<C extends AbsComponent> extends ComponentExtension<C> {

    private static final String TAG = "CommonBizFeature";

    protected RuntimeContext mRuntimeContext;

    public Activity mContext;

    protected String mIdentity;

    protected String mExtra;

    protected Bundle mParam = new Bundle();

    protected CompositeDisposable mDisposables = new CompositeDisposable();

    protected IAccount mIAccount;

    protected Target mTarget;

    /**
     * Set from the mounted component by a cast; the observe methods read it, so calling them
     * before mount throws a NullPointerException.
     */
    protected AbsComponentGroup mComponent;
    protected String mDataSource;
    protected String mEntityType;
    /**
     * Parsed from the bizType page param, with -1 passed as the fallback value.
     */
    protected int mBizType;
    protected ILayerManager mLayerManager;


    @Override
    public void componentWillMount(@NonNull C component) {
        super.componentWillMount(component);
        // The cast requires the component to be an AbsComponentGroup; any other AbsComponent type
        // fails here with a ClassCastException before any data is read.
        mComponent = (AbsComponentGroup) component;
        // initData must run before the subscription below, since the subscription reads
        // mRuntimeContext, which initData sets.
        initData(component.getRuntimeContext());
        mDisposables.add(
                mRuntimeContext.getPageLifecycle()
                        .subscribe(lifecycle -> {
                            // Each page stage maps to one hook; stage values not listed here are
                            // ignored.
                            switch (lifecycle) {
                                case PAGE_CREATE:
                                    onPageCreate();
                                    break;
                                case PAGE_START:
                                    onPageStart();
                                    break;
                                case PAGE_RESUME:
                                    onPageResume();
                                    break;
                                case PAGE_PAUSE:
                                    onPagePause();
                                    break;
                                case PAGE_STOP:
                                    onPageStop();
                                    break;
                                case PAGE_DESTORY:
                                    onPageDestroy();
                                    break;
                            }
                        }, throwable -> {
                            // Errors are only logged; under RxJava an error ends the stream, so no
                            // further hooks fire afterwards.
                            MessageLog.e(TAG, throwable.toString() );
                        })
        );
    }

    private void initData(RuntimeContext runtimeContext) {
        mRuntimeContext = runtimeContext;
        mContext = mRuntimeContext.getContext();
        mIdentity = mRuntimeContext.getIdentifier();
        mExtra = mRuntimeContext.getComponentInfo() == null ? null : mRuntimeContext.getComponentInfo().bizData;
        mParam = runtimeContext.getParam();
        mLayerManager = runtimeContext.getLayerManager();
        // Target id and type come from the page params under targetId and targetType and are
        // combined into mTarget below; a missing key gives null.
        String targetID = mRuntimeContext.getParam().getString("targetId");
        String targetType = mRuntimeContext.getParam().getString("targetType");
        mDataSource =  mRuntimeContext.getParam().getString("datasourceType");

        mEntityType = mRuntimeContext.getParam().getString("entityType");
        mBizType = ValueUtil.getInteger(mRuntimeContext.getParam(), mRuntimeContext.getParam(), "bizType", -1);
        mTarget = Target.obtain(targetType, targetID);
        // The account is looked up by the page identifier, the same value stored in mIdentity.
        mIAccount = AccountContainer.getInstance().getAccount(mIdentity);
    }

    public Observable<IComponentized> observeComponentById(String componentId) {
        return mComponent.observeComponentById(componentId);
    }

    public <T extends IComponentized> Observable<T> observeComponentById(String componentId, Class<T> clazz) {
        // ofType keeps only emitted components that are instances of clazz, so a component with
        // this id but a different type yields nothing rather than an error.
        return mComponent.observeComponentById(componentId)
                .ofType(clazz);
    }

    public Observable<IComponentized> observeComponentByName(String featureName) {
        return mComponent.observeComponentByName(featureName);
    }

    public <T extends IComponentized> Observable<T> observeComponentByName(String featureName, Class<T> clazz) {
        return mComponent.observeComponentByName(featureName)
                .ofType(clazz);
    }

    public <T extends IComponentized> Observable<T> observeComponentByClass(Class<T> clazz) {
        return mComponent.observeComponentByClass(clazz);
    }

    public <T extends IComponentized> Observable<T> observeAllComponentByClass(Class<T> clazz) {
        return mComponent.observeAllComponentByClass(clazz);
    }

    /**
     * True only for a non-null event whose name equals eventName; equalsEvent(null, x) is false.
     */
    public static boolean equalsEvent(Event event, String eventName) {
        return event != null && TextUtils.equals(event.name, eventName);
    }

    /**
     * Matches the container's activity-result event and compares intArg0 with resultCode; a
     * different code or event name returns false.
     */
    public static boolean equalsActivityResult(Event event, int resultCode) {
        return event != null && TextUtils.equals(event.name, "event.base.container.onActivityResult") && event.intArg0 == resultCode;
    }

    /**
     * Lifecycle hooks are left empty so subclasses override only the stages they need.
     */
    protected void onPageStart() {}

    protected void onPageResume() {}

    protected void onPagePause() {}

    protected void onPageStop() {}

    protected void onPageCreate() {}

    protected void onPageDestroy() {}

}

/*
 * A component whose view, presenter and model may arrive asynchronously. setProps stores the props
 * and zips three sources; each source uses its synchronous getter when that returns non-null and
 * otherwise calls the async factory with the key "default". Once all three sources have emitted,
 * the zipper stores the instances in the inherited fields and componentWillMount runs. The getters
 * here return null, so the async factories supply all three parts unless a subclass overrides a
 * getter. componentWillUnmount disposes the subscription after the base unmount steps.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

public abstract class BaseAsyncComponent<PROPS, STATE extends BaseState, V extends BaseReactView<STATE>, P extends BaseReactPresenter<STATE>, M> extends BaseComponent<PROPS, STATE, V, P, M>{


    private Disposable mDisposable;

    public void setProps(PROPS props) {
        mProps = props;
        // zip pairs emissions by position: componentWillMount runs once for each complete triple,
        // and if any source completes without emitting, no mount happens.
        mDisposable = Observable.zip(
                Observable
                        .just("default")
                        .flatMap(new Function<String, ObservableSource<V>>() {
                            @Override
                            public ObservableSource<V> apply(String s) throws Exception {
                                V instance = getViewImpl();
                                if(instance != null){
                                    return Observable.just(instance);
                                }
                                if(TextUtils.isEmpty(s)){
                                    return Observable.error(new Throwable("ViewAsyncKey is Null"));
                                }
                                return getViewImplAsync(s);
                            }
                        }),
                Observable
                        .just("default")
                        .flatMap(new Function<String, ObservableSource<P>>() {
                            @Override
                            public ObservableSource<P> apply(String s) throws Exception {
                                P instance = getPresenterImpl();
                                if(instance != null){
                                    return Observable.just(instance);
                                }
                                if(TextUtils.isEmpty(s)){
                                    return Observable.error(new Throwable("PresenterAsyncKey is Null"));
                                }
                                return getPresenterImplAsync(s);
                            }
                        }),
                Observable
                        .just("default")
                        .flatMap(new Function<String, ObservableSource<M>>() {
                            @Override
                            public ObservableSource<M> apply(String s) throws Exception {
                                M instance = getModelImpl();
                                if(instance != null){
                                    return Observable.just(instance);
                                }
                                if(TextUtils.isEmpty(s)){
                                    return Observable.error(new Throwable("ModelAsyncKey is Null"));
                                }
                                return getModelImplAsync(s);
                            }
                        }),
                new Function3<V, P, M, String>() {
                    @Override
                    public String apply(V mViewImpl, P mPresenterImpl, M mModelImpl) throws Exception {
                        // No scheduler is set, so the fields are assigned on the thread of
                        // whichever source emits last; with synchronous sources that is the
                        // caller's thread.
                        BaseAsyncComponent.this.mViewImpl = mViewImpl;
                        BaseAsyncComponent.this.mPresenterImpl = mPresenterImpl;
                        BaseAsyncComponent.this.mModelImpl = mModelImpl;
                        return "";
                    }
                }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // mProps is read when all three parts have arrived, not when the subscription was
                // made, so a setProps call in between changes the props that get mounted.
                componentWillMount(mProps);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed source leaves the component unmounted.
            }
        });
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // mDisposable is set only by setProps, so unmount expects setProps to have run; disposing
        // stops a mount that is still pending.
        mDisposable.dispose();
    }

    @Nullable
    @Override
    protected V getViewImpl() {
        // Returning null sends setProps to getViewImplAsync; the presenter and model getters below
        // do the same for their own factories.
        return null;
    }

    protected abstract Observable<V> getViewImplAsync(String s);

    @Nullable
    @Override
    protected P getPresenterImpl() {
        return null;
    }

    protected abstract Observable<P> getPresenterImplAsync(String s);

    @Nullable
    @Override
    protected M getModelImpl() {
        return null;
    }

    protected abstract Observable<M> getModelImplAsync(String s);


}

/*
 * Turns an identifier into a component class or a new instance, delivered through an RxJava
 * Observable. The static loadClassAsync first checks the shared ClassPool and emits a cached class
 * at once. Otherwise it emits the identifier on a computation thread and lets
 * ServiceHubTransformer resolve it with the given Context. loadTargetAsync maps the class to a new
 * instance, and the instance methods forward to the static ones with the stored context and
 * strategy.
 */
package com.taobao.message.container.dynamic;

import android.content.Context;

import com.taobao.message.container.common.MDCMonitor;
import com.taobao.message.container.dynamic.transform.ServiceHubTransformer;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

public final class BaseAsyncFactory<T> implements IAsyncFactory<T>{

    private Context mContext;
    private String mStrategy;
    public BaseAsyncFactory(Context context){
        this.mContext = context;
        mStrategy = Constants.AsyncStrategy.SERVICEHUB;
    }

    public BaseAsyncFactory(Context context,String strategy){
        this.mContext = context;
        this.mStrategy = strategy;
    }

    @Override
    public Observable<Class<? extends T>> loadClassAsync(String identifier) {
        return loadClassAsync(mContext,identifier,mStrategy);
    }

    @Override
    public Observable<T> loadTargetAsync(String identifier) {
        return loadTargetAsync(mContext,identifier,mStrategy);
    }

    public static <T> Observable<Class<? extends T>> loadClassAsync(Context context,String identifier,String strategy){
        Class<? extends T> target = ClassPool.instance().get(identifier);
        if(target != null){
            // The load type is recorded when the Observable is built, whether or not anything
            // subscribes.
            MDCMonitor.monitorLoadType(identifier,"common");
            return Observable.just(target);
        }
        MDCMonitor.monitorLoadType(identifier,"service");
        return Observable.just(identifier).subscribeOn(Schedulers.computation())
                .compose(new ServiceHubTransformer<>(context));
    }

    public static <T> Observable<T> loadTargetAsync(Context context,String identifier,String strategy){
        // Class.newInstance needs an accessible no-argument constructor; an exception thrown
        // inside map reaches subscribers as onError.
        return BaseAsyncFactory.<T>loadClassAsync(context,identifier,strategy)
                .map(className -> className.newInstance() );
    }

}

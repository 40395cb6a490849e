/*
 * Presenter that sends view states to observers through RxJava and also publishes keyed property
 * and list-property changes. setState feeds a PublishSubject, and subscribe() builds the chain
 * that moves states onto the scheduler and lets an IPayloadComputer attach a change Bundle. The
 * same chain drops states that the optional IStateComputer deems equal or filters, records
 * ImmutableState items, and relays the rest through mStatePipe. subscribe() also connects the
 * field and list maps to their pipes. end() emits the destroy event those chains are bound to.
 */
package com.taobao.message.container.common.mvp;

import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent;
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.container.common.custom.appfrm.RxLifecycle;
import com.taobao.message.container.common.custom.appfrm.RxObservable;
import com.taobao.message.container.common.custom.appfrm.SafetyObservableArrayMap;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.EventProcessor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

@SuppressWarnings("unused")
public abstract class BaseReactPresenter<STATE extends BaseState> extends EventProcessor
  implements BasePresenter, ObservableSource<STATE> {

  private static final String TAG = "BaseReactPresenter";
  private static final int MIN_STATE_INTERVAL = 0;
  /**
   * 通过 IStateComputer 可以自行处理新旧State的事件过滤等.
   */
  private IStateComputer<STATE> mStateComputer;

  /**
   * payload computer
   */
  private IPayloadComputer<STATE> mPayloadComputer;

  /**
   * RxJava Thread Scheduler
   */
  private Scheduler mScheduler = MainThreadScheduler.create();

  /**
   * 事件订阅关系
   */
  private CompositeDisposable mDisposables = new CompositeDisposable();

  /**
   * 页面声明周期事件.
   */
  private PublishSubject<PageLifecycle> mLifecycler = PublishSubject.create();

  /**
   * 记录State的回溯
   * @type {StateBackTracker}
   */
  private StateBackTracker<STATE> mStateTracker = new StateBackTracker<STATE>(5);

  /**
   * Holds keyed plain values set by setProperty; their changes reach mFieldPipe once subscribe has
   * run.
   */
  private SafetyObservableArrayMap<String, Object> mFieldMap = new SafetyObservableArrayMap<>();

  /**
   * Holds the latest ListChangedEvent per key, written by the subscriptions that setListProperty
   * creates.
   */
  private SafetyObservableArrayMap<String, ListChangedEvent> mListMap = new SafetyObservableArrayMap<>();

  /**
   * 用于state以订阅-分发模式触达view
   *
   * @type {PublishSubject<STATE>}
   */
  private PublishSubject<STATE> mSubject = PublishSubject.create();

  private Pipe<STATE> mStatePipe = new Pipe<>();

  private Pipe<MapChangedEvent<String, Object>> mFieldPipe = new Pipe<>();

  private Pipe<MapChangedEvent<String, ListChangedEvent>> mListPipe = new Pipe<>();

  public StateBackTracker<STATE> getStateBackTracker() {
    return mStateTracker;
  }

  public void setStateBackTracker(StateBackTracker<STATE> stateTracker) {
    mStateTracker = stateTracker;
  }

  /**
   * 状态计算器
   *
   * @param stateComputer
   */
  public void setStateComputer(IStateComputer<STATE> stateComputer) {
    mStateComputer = stateComputer;
  }

  public void setPayloadComputer(IPayloadComputer<STATE> payloadComputer) {
    mPayloadComputer = payloadComputer;
  }

  /**
   * RxJava Thread Scheduler
   *
   * @param scheduler
   */
  public void setScheduler(Scheduler scheduler) {
    // A null scheduler is ignored. The field is read when setListProperty or subscribe builds a
    // chain, so a later change does not affect chains already built.
    if (null != scheduler) {
      mScheduler = scheduler;
    }
  }

  /**
   * setState 使用 mSubject 数据分发
   *
   * @param state
   */
  public void setState(STATE state) {
    // Null states are dropped. mSubject is a PublishSubject, so states set before subscribe has
    // run are not replayed.
    if (null != state) {
      mSubject.onNext(state);
    }
  }

  public synchronized void setProperty(String key, Object value){
    mFieldMap.put(key, value);
  }

  public synchronized void setListProperty(String key, ObservableExArrayList<?> value){
    if(TextUtils.isEmpty(key) || value == null) {
      return;
    }
    // Each list gets its own subscription held in mDisposables, so end() disposes it. Calling
    // again with the same key adds a second subscription that writes to that key.
    mDisposables.add(RxObservable.transform2(value)
            .observeOn(mScheduler)
            .startWith(new ListChangedEvent(value, 4, 0, value.size(), -1))
            .subscribe(o -> mListMap.put(key, (ListChangedEvent) o)));
  }

  @Override
  public void subscribe(Observer<? super STATE> observer) {
    // These map-to-pipe bindings are made on every subscribe call, so subscribing twice connects
    // each map to its pipe twice.
    RxObservable.transform(mFieldMap)
            .compose(RxLifecycle.bindUntilDestroy(mLifecycler))
            .subscribe(mFieldPipe);
    RxObservable.transform(mListMap)
            .compose(RxLifecycle.bindUntilDestroy(mLifecycler))
            .subscribe(mListPipe);
    Observable<STATE> observable = this.mSubject;

    observable = observable.observeOn(mScheduler);

    observable
      .compose(RxLifecycle.bindUntilDestroy(mLifecycler))
      .distinctUntilChanged((STATE oldState, STATE newState) -> {
        if(null != mPayloadComputer) {
          Bundle bundle = mPayloadComputer.getChangePayload(oldState, newState);
          if(bundle != null) {
            newState.payload = bundle;
          }
        }
        return mStateComputer != null && mStateComputer.equals(oldState, newState);
      })
      .filter(item -> (mStateComputer == null || !mStateComputer.filter(item)))
      .doOnNext(item -> {
        // Only ImmutableState instances are recorded, newest first, so the tracker keeps at most
        // its capacity of them (5 by default).
        if (null != mStateTracker && item instanceof ImmutableState) {
          mStateTracker.popState(item);
        }
      })
      .subscribe(mStatePipe);
    // The observer subscribes to the pipe, not to mSubject directly.
    mStatePipe.getObservable().subscribe(observer);
  }

  public Observable<MapChangedEvent<String, Object>> getPropertyChangedEvent(){
    return mFieldPipe.getObservable();
  }

  public Observable<MapChangedEvent<String, ListChangedEvent>> getListPropertyChangedEvent(){
    return mListPipe.getObservable();
  }

  @Override
  public void end() {
    // Emits the destroy event the subscribe chains are bound to first, then disposes the list
    // subscriptions.
    mLifecycler.onNext(PageLifecycle.PAGE_DESTORY);
    mDisposables.dispose();
  }
}

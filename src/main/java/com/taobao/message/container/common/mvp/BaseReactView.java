package com.taobao.message.container.common.mvp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventNode;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Receives states as an Observer and renders each one into the view made by createView.
 */
@SuppressWarnings("unused")
public abstract class BaseReactView<STATE extends BaseState> implements Observer<STATE> {

  private static final String TAG = "BaseReactView";

  private CompositeDisposable mDisposables = new CompositeDisposable();

  /**
   * 视图对象.
   */
  private View mView;

  private IEventNode mEventNode;

  /**
   * Create the view.
   *
   * @param context
   * @param parentView
   */
  public void onCreate(@NonNull RuntimeContext context, @Nullable ViewGroup parentView) {
    // Must run before any state arrives, because onNext passes mView to render.
    mView = createView(context, parentView);
  }

  /**
   * destroy
   */
  public void onDestroy() {
    // Disposes the property subscriptions and detaches the event node, so later dispatch calls
    // return false.
    mDisposables.dispose();
    mEventNode = null;
  }

  /**
   * Notify the superior to dispatch callback event
   *
   * @param event
   * @return true dispatch success but false
   */
  public boolean dispatch(BubbleEvent<?> event) {
    // Returns false when no node is set.
    return mEventNode != null && mEventNode.dispatch(event);
  }

  /**
   * Create and return view
   *
   * @param context    data
   * @param parentView container
   * @return view
   */
  protected abstract View createView(@NonNull RuntimeContext context, @Nullable ViewGroup parentView);

  /**
   * render ui make interact
   *
   * @param view  the view created in create view
   * @param state ui data
   */
  abstract protected void render(View view, @NonNull STATE state);

  /**
   * 设置 Event Node.
   *
   * @param eventNode node instance
   */
  public void setEventNode(IEventNode eventNode) {
    mEventNode = eventNode;
  }

  public IEventNode getEventNode() {
    return mEventNode;
  }

  public View getView() {
    return mView;
  }

  @Override
  public void onSubscribe(Disposable d) {
  }

  @Override
  public void onNext(STATE state) {
    render(mView, state);
  }

  @Override
  public void onError(Throwable e) {

  }

  @Override
  public void onComplete() {

  }

  public void subscribeListPropertyChangedEvent(Observable<MapChangedEvent<String, ListChangedEvent>> observable) {
    mDisposables.add(getListPropertyBridge().apply(observable));
  }

  public void subscribePropertyChangedEvent(Observable<MapChangedEvent<String, Object>> observable) {
    mDisposables.add(getPropertyBridge().apply(observable));
  }

  @NonNull
  protected ObservableBridge<MapChangedEvent<String, Object>> getPropertyBridge() {
    // Reads the current map value for the changed key; for a removed key this gives null.
    return (prop) ->
      prop.doOnNext(data -> onPropertyChanged(data.getKey(), data.getMap().get(data.getKey())))
      .subscribe();
  }

  @NonNull
  protected ObservableBridge<MapChangedEvent<String, ListChangedEvent>> getListPropertyBridge() {
    return (prop) ->
      prop.doOnNext(data -> onListPropertyChanged(data.getKey(), data.getMap().get(data.getKey())))
      .subscribe();
  }

  /**
   * 当监听的监听属性, 内容发生了改变.
   *
   * @param key
   * @param value
   */
  protected void onPropertyChanged(String key, Object value) {
    // Override this method to accept
  }

  /**
   * list属性的监听
   * @param key
   * @param value
   */
  protected void onListPropertyChanged(String key, ListChangedEvent value) {
    // Override this method to accept
  }

  /**
   * Turns an upstream observable into a subscription; the returned Disposable is tracked and
   * disposed in onDestroy.
   */
  public interface ObservableBridge<Upstream> {
    Disposable apply(Observable<Upstream> obs);
  }

}

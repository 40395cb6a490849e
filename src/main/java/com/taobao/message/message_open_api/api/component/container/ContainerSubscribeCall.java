/*
 * Subscribes a caller to container events named by the "key" parameter and streams them to the
 * observer as SubscribeEvent values until unsubscribe is called. Three paths exist. The appear and
 * disAppear keys are derived from the container's page lifecycle. The bizNotify key listens on the
 * global CommandService for command events aimed at the container's targetId. Any other key is
 * forwarded to the container's own event stream and converted by ContainerEventConvert.
 * Subscriptions are held in a CompositeDisposable and in the listener field, and unsubscribe
 * releases both.
 */
package com.taobao.message.message_open_api.api.component.container;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.datasdk.ext.command.Command;
import com.taobao.message.datasdk.ext.command.CommandService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.api.ISubscribeCall;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.bean.SubscribeOption;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.convert.event.ContainerEventConvert;
import com.taobao.message.message_open_api.convert.event.IEventConvert;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;
import com.taobao.message.message_open_api.util.ParamsUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

@Call(name = "componentAPI.container.subscribe")
public class ContainerSubscribeCall implements ISubscribeCall<SubscribeEvent<Object>> {

    private final static String TAG = "ContainerSubscribeCall";

    /**
     * These fields keep state from call() so that unsubscribe() can complete the observer and
     * release whatever call() registered.
     */
    private IObserver mObserver;
    private IEventConvert mEventConvert;
    private CompositeDisposable mDisposables;
    private EventListener mListener;
    public ContainerSubscribeCall() {
        mEventConvert = new ContainerEventConvert();
        mDisposables = new CompositeDisposable();
    }

    @Override
    public void call(String api, JSONObject params, Map<String, Object> context, final IObserver<SubscribeEvent<Object>> observer) {
        mObserver = observer;
        String key = null;
        // The assignment inside the condition captures the key; an absent key or an empty string
        // leads to ERR_CODE_EVENT_KEY_NULL.
        if (params.containsKey("key") && !TextUtils.isEmpty(key = params.getString("key"))) {
            // Only the generic-key branch below uses the parsed option, which supplies its
            // intercept and sticky flags.
            SubscribeOption option = ParamsUtil.parseSubscribeOption(params);
            final DynamicContainer container = CUtil.getContainerFromContext(context);
            if (container != null) {
                final String finalKey = key;
                // Either lifecycle key subscribes to both directions. A subscriber that asked for
                // appear also receives disAppear, because PAGE_RESUME emits appear and PAGE_PAUSE
                // emits disAppear whichever key was requested.
                if ("event.component.container.appear".equals(key) || "event.component.container.disAppear".equals(key)) {
                    mDisposables.add(container.getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
                        @Override
                        public void accept(PageLifecycle pageLifecycle) throws Exception {
                            if (PageLifecycle.PAGE_RESUME.equals(pageLifecycle)) {
                                observer.onNext(SubscribeEvent.obtain(
                                        "event.component.container.appear",null));
                            } else if (PageLifecycle.PAGE_PAUSE.equals(pageLifecycle)) {
                                observer.onNext(SubscribeEvent.obtain(
                                        "event.component.container.disAppear",null));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MessageLog.e(TAG, throwable.toString());
                        }
                    }));
                } else if ("event.component.container.bizNotify".equals(key)) {
                    // The targetId is read once, at subscription time, from the container params,
                    // and every later command is compared against that value.
                    String targetId = container.getParam().getString("targetId");
                    mListener = new EventListener() {
                        @Override
                        public void onEvent(Event<?> event) {
                            // Only events of type "1000001" whose content is a Command pass
                            // through; all other events are ignored silently.
                            if (event != null && event.content != null && event.content instanceof Command && "1000001".equals(event.type)) {
                                Command cmd = (Command)event.content;
                                // Both the receiver target and the conversation target must be
                                // present, although only the conversation target's targetId is
                                // compared.
                                if (cmd != null && cmd.getReceiverTarget() != null && cmd.getCvsTarget() != null) {
                                    // String concatenation turns a null target id into "null"
                                    // before comparing.
                                    if (TextUtils.equals(cmd.getCvsTarget().get("targetId")+"", targetId)) {
                                        // The payload is wrapped as {"data": command data} and
                                        // sent under the original subscription key.
                                        final Map<String, Object> map = new HashMap<>();
                                        map.put("data", cmd.getData());
                                        SubscribeEvent bubbleEvent = SubscribeEvent.obtain(finalKey, map);
                                        observer.onNext(bubbleEvent);
                                    }
                                }
                            }
                        }
                    };
                    // If no CommandService is registered, the listener is still stored in
                    // mListener but never receives events, and the observer gets no error.
                    CommandService commandService = GlobalContainer.getInstance().get(CommandService.class);
                    if (commandService != null) {
                        commandService.addEventListener(mListener);
                    }
                } else {
                    // For any other key, the container's event stream is subscribed with the
                    // intercept and sticky flags from the parsed option.
                    container.subscribeEvents(key, option.intercept, option.sticky)
                            .subscribe(new Observer<BubbleEvent>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // The disposable is kept so that unsubscribe can cancel this
                                    // stream.
                                    mDisposables.add(d);
                                }

                                @Override
                                public void onNext(BubbleEvent bubbleEvent) {
                                    observer.onNext(mEventConvert.convert(finalKey, bubbleEvent));
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Upstream errors become a CallException with code "-1" and
                                    // the throwable's text.
                                    observer.onError(new CallException("-1", e.toString()));
                                }

                                @Override
                                public void onComplete() {
                                    observer.onComplete();
                                }
                            });
                }
            } else {
                // A missing container is reported with the open-context error code.
                observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL, "open context is null!!!"));
            }
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));

        }
    }

    /**
     * Completes the observer first, then clears the composite, which disposes every held
     * subscription and leaves the composite reusable. It then removes the command listener if one
     * was registered.
     */
    @Override
    public void unsubscribe() {
        if (mObserver != null) {
            mObserver.onComplete();
        }
        if (mDisposables != null) {
            mDisposables.clear();
        }
        if (mListener != null) {
            CommandService commandService = GlobalContainer.getInstance().get(CommandService.class);
            if (commandService != null) {
                commandService.removeEventListener(mListener);
            }
        }
    }
}

/*
 * Turns a subscription request into one of four event sources and forwards each matching event to
 * the caller's IObserver as a SubscribeEvent. The source is chosen by the "key" parameter and by
 * whether the call context holds a container. With a container, the appear and disAppear keys
 * follow the page lifecycle stream. The bizNotify key listens to CommandService commands filtered
 * by the container's targetId, and any other key subscribes to the container's bubble events
 * through ContainerEventConvert. Without a container, an AuraEventManager listener forwards JSON
 * payloads, and unsubscribe completes the observer and releases whatever registrations the fields
 * hold.
 */
package com.taobao.message.message_open_api_adapter.api.component.container;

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
import com.taobao.message.message_open_api.bean.ContainerEventConvert;
import com.taobao.message.message_open_api.bean.IEventConvert;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.bean.SubscribeOption;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.ISubscribeCall;
import com.taobao.message.message_open_api.util.ParamsUtil;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance carries the state of one subscription: call stores the observer and registrations
 * in the fields below and unsubscribe reads them, so a second call on the same instance overwrites
 * mObserver and the listener fields.
 */
@Call(name = "componentAPI.container.subscribe")
public class ContainerSubscribeCall implements ISubscribeCall<SubscribeEvent<Object>> {
    private static final String TAG = "ContainerSubscribeCall";
    /**
     * Kept only so that unsubscribe can send onComplete to the subscriber.
     */
    private IObserver mObserver;
    private IEventConvert mEventConvert = new ContainerEventConvert();
    /**
     * Holds both the lifecycle subscription and the bubble-event subscription, so one dispose in
     * unsubscribe stops either; by RxJava rules anything added after that dispose is disposed at
     * once.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Set only on the bizNotify path; unsubscribe uses it to remove the listener from
     * CommandService.
     */
    private EventListener mListener;
    /**
     * Set only when the context has no container; unsubscribe removes it from AuraEventManager.
     */
    private EventListener mAuraEventListener;

    @Override
    public void call(String apiName, JSONObject param, Map<String, Object> context, IObserver<SubscribeEvent<Object>> observer) {
        // Stored before any validation, so unsubscribe still completes an observer whose call
        // ended in an error.
        mObserver = observer;

        // A missing "key" and an empty one both report ERR_CODE_EVENT_KEY_NULL; only a non-empty
        // key registers anything.
        if (param.containsKey("key")) {
            final String eventKey = param.getString("key");
            if (TextUtils.isEmpty(eventKey)) {
                observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
            } else {
                // The intercept and sticky flags parsed here are used only on the generic
                // bubble-event path.
                SubscribeOption subscribeOption = ParamsUtil.parseSubscribeOption(param);
                DynamicContainer container = CUtil.getContainerFromContext(context);

                if (container != null) {
                    // Either lifecycle key subscribes to the whole lifecycle stream, so a
                    // subscriber to "appear" also receives "disAppear" events and the reverse.
                    if ("event.component.container.appear".equals(eventKey) || "event.component.container.disAppear".equals(eventKey)) {
                        mDisposables.add(container.getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
                            @Override
                            public void accept(PageLifecycle pageLifecycle) throws Exception {
                                // PAGE_RESUME maps to appear and PAGE_PAUSE to disAppear, both
                                // with a null payload; every other lifecycle state is dropped.
                                if (PageLifecycle.PAGE_RESUME.equals(pageLifecycle)) {
                                    SubscribeEvent<Object> event = SubscribeEvent.obtain("event.component.container.appear", null);
                                    observer.onNext(event);
                                } else if (PageLifecycle.PAGE_PAUSE.equals(pageLifecycle)) {
                                    SubscribeEvent<Object> event = SubscribeEvent.obtain("event.component.container.disAppear", null);
                                    observer.onNext(event);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Lifecycle stream errors are only logged; the observer gets no
                                // onError here.
                                MessageLog.e(TAG, throwable.toString());
                            }
                        }));
                    } else if ("event.component.container.bizNotify".equals(eventKey)) {
                        // The targetId is read once at subscribe time, so later changes to the
                        // container's params are not seen by the listener.
                        final String targetId = container.getParam().getString("targetId");
                        mListener = new EventListener() {
                            @Override
                            public void onEvent(Event event) {
                                if (event != null && event.content != null) {
                                    if (event.content instanceof Command) {
                                        String type = event.type;
                                        // A command passes only if its event type is the string
                                        // "1000001", both its receiver and conversation targets
                                        // are non-null, and the conversation target's "targetId"
                                        // matches the container's targetId.
                                        if ("1000001".equals(type)) {
                                            Command command = (Command)event.content;
                                            if (command != null && command.getReceiverTarget() != null && command.getCvsTarget() != null) {
                                                // String.valueOf makes a numeric id comparable, so a
                                                // conversation target with targetId 123 matches a
                                                // container targetId of "123".
                                                if (TextUtils.equals(String.valueOf(command.getCvsTarget().get("targetId")), targetId)) {
                                                    Map<String, Object> data = new HashMap<>();
                                                    // The command's data is wrapped under a "data" key,
                                                    // giving the same payload shape as the
                                                    // container-less path.
                                                    data.put("data", command.getData());
                                                    SubscribeEvent<Object> subscribeEvent = SubscribeEvent.obtain("event.component.container.bizNotify", data);
                                                    observer.onNext(subscribeEvent);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        };
                        // Without a registered CommandService the listener is built but never
                        // added, so no bizNotify events arrive.
                        CommandService commandService = GlobalContainer.getInstance().get(CommandService.class);
                        if (commandService != null) {
                            commandService.addEventListener(mListener);
                        }
                    } else {
                        // The Disposable arrives in onSubscribe and goes into mDisposables, which
                        // is how unsubscribe cancels this stream.
                        container.subscribeEvents(eventKey, subscribeOption.intercept, subscribeOption.sticky).subscribe(new Observer<BubbleEvent>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposables.add(d);
                            }

                            @Override
                            public void onNext(BubbleEvent value) {
                                // The converter receives the key the caller asked for together
                                // with the bubble event.
                                observer.onNext(mEventConvert.convert(eventKey, value));
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Stream errors reach the caller as a CallException with code "-1"
                                // and the throwable's text.
                                observer.onError(new CallException("-1", e.toString()));
                            }

                            @Override
                            public void onComplete() {
                                observer.onComplete();
                            }
                        });
                    }
                } else {
                    // Any non-empty key reaches this branch when there is no container, and every
                    // event forwarded here is labelled bizNotify whatever key was requested.
                    mAuraEventListener = new EventListener() {
                        @Override
                        public void onEvent(Event event) {
                            // Events whose content is not a JSONObject are ignored.
                            if (event.content instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) event.content;
                                Map<String, Object> data = new HashMap<>();
                                data.put("data", jsonObject);
                                SubscribeEvent<Object> subscribeEvent = SubscribeEvent.obtain("event.component.container.bizNotify", data);
                                observer.onNext(subscribeEvent);
                            }
                        }
                    };
                    AuraEventManager.INSTANCE.addEventListener(mAuraEventListener);
                }
            }
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
        }
    }

    @Override
    public void unsubscribe() {
        // mObserver is assigned at the start of every call, so any instance that ran call gets
        // onComplete here, even if that call failed.
        if (mObserver != null) {
            mObserver.onComplete();
        }

        if (mDisposables != null) {
            mDisposables.dispose();
        }

        if (mListener != null) {
            // The service is looked up again rather than kept; if it is no longer registered, the
            // removal is skipped.
            CommandService commandService = GlobalContainer.getInstance().get(CommandService.class);
            if (commandService != null) {
                commandService.removeEventListener(mListener);
            }
        }

        if (mAuraEventListener != null) {
            AuraEventManager.INSTANCE.removeEventListener(mAuraEventListener);
        }
    }
}

/*
 * Bridges login events into an Observable of chat contexts, with the listener itself acting as the
 * subscribe source. When subscribed, it keeps the emitter and emits its context at once. Later
 * events, keyed by type-code strings, either unregister it from the login service for the
 * context's identifier and data source, or run the context through LoadConversationTransformer and
 * push results to the same emitter. Every instance adds itself to a shared static list, so
 * unRegister can detach them all from one login service in a single pass.
 */
package com.taobao.message.chat.page.chat.chatparser;

import com.taobao.message.container.common.custom.appfrm.ThreadSafeEmitter;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.login.ILoginService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class LoginListener implements EventListener, ObservableOnSubscribe<ChatIntentContext> {
    /**
     * This list is shared across all instances and is not synchronised; entries leave it only when
     * unRegister clears the whole list.
     */
    public static List<LoginListener> sLoginListeners = new ArrayList<>();
    private ChatIntentContext mContext;
    private ObservableEmitter<ChatIntentContext> mEmitter;
    public LoginListener(ChatIntentContext context) {
        mContext = context;
        sLoginListeners.add(this);
    }


    @Override
    public void subscribe(ObservableEmitter<ChatIntentContext> e) throws Exception {
        // The emitter is stored only here, so an event with code "10004" arriving before subscribe
        // would find mEmitter still null.
        mEmitter = e;
        mEmitter.onNext(mContext);
    }

    @Override
    public void onEvent(Event<?> event) {
        // Event type codes are first mapped to small ints, and any unmatched code maps to -1,
        // which the second switch ignores.
        int type;
        switch (event.type) {
            case "00002":
                type = 0;
                break;
            case "00004":
                type = 1;
                break;
            case "10004":
                type = 2;
                break;
            case "00001":
                type = 3;
                break;
            default:
                type = -1;
                break;
        }
        switch (type) {
            case 0: {
                MsgSdkAPI.getInstance().getLoginService(mContext.identifier, mContext.dataSourceType).unRegisterListener(this);
                MessageLog.e("IMDTalkConversationServiceImpl", "---reLogin success  start load conversation");
                break;
            }
            case 1: {
                MsgSdkAPI.getInstance().getLoginService(mContext.identifier, mContext.dataSourceType).unRegisterListener(this);
                MessageLog.e("ChatIntentParser", "dingtalk login failed ");
                break;
            }
            case 2: {
                MessageLog.e("MsgInitializer", "---reLogin BC_SDk_INIT_FINISH");
                // The loaded result is forwarded on the stored emitter, while a loading error is
                // routed to that emitter's error path instead.
                Observable.just(mContext).compose(new LoadConversationTransformer()).subscribe(new Consumer<ChatIntentContext>() {
                    @Override
                    public void accept(ChatIntentContext chatIntentContext) throws Exception {
                        mEmitter.onNext(chatIntentContext);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ThreadSafeEmitter.tryOnError(mEmitter,throwable);
                    }
                });
                // The unchanged context is also emitted directly, so subscribers can receive it in
                // addition to the loaded one.
                mEmitter.onNext(mContext);
                break;
            }
            // Unlike the other unregistering branches, this one logs nothing.
            case 3:{
                MsgSdkAPI.getInstance().getLoginService(mContext.identifier, mContext.dataSourceType).unRegisterListener(this);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Does nothing when the list is empty, or when no login service exists for the identifier and
     * module, in which case the list is also left intact.
     */
    public static void unRegister(String identifier, String module) {
        if (sLoginListeners.size() <= 0) {
            return;
        }
        ILoginService loginService = MsgSdkAPI.getInstance().getLoginService(identifier, module);
        if (loginService == null) {
            return;
        }
        for (LoginListener listener : sLoginListeners) {
            loginService.unRegisterListener(listener);
        }
        sLoginListeners.clear();
    }
}

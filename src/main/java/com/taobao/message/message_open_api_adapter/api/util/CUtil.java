/*
 * Static helpers that locate chat components inside a dynamic container. getAllLayers turns the
 * container's layers into an Observable, and the three component getters filter those layers to
 * component groups, ask each group for a component by id or by contract class, and keep only the
 * first answer. The remaining helpers find the OpenContext, either from a call-parameter map under
 * the "openContext" key or from an Android Context and its fragments.
 */
package com.taobao.message.message_open_api_adapter.api.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Map;

public class CUtil {
    public static final String PARAM_CONTEXT = "context";
    public static final String PARAM_IDENTITY = "identity";
    /**
     * Same key that both map-based lookups below read their value from.
     */
    public static final String PARAM_OPEN_CONTEXT = "openContext";
    public static FragmentManager sCompatFrgMgr;

    /**
     * Emits at most one IChat: a non-empty id looks the component up by id in every
     * component-group layer, an empty or null id falls back to the IChat contract class, and
     * take(1) keeps whichever lookup emits first and ends the stream. A null openContext surfaces
     * as the CallException error from getAllLayers.
     */
    public static Observable<ChatContract.IChat> getChatComponent(OpenContext openContext, final String id) {
        return getAllLayers(openContext).ofType(AbsComponentGroup.class).flatMap(new Function<AbsComponentGroup, ObservableSource<ChatContract.IChat>>() {
            @Override
            public ObservableSource<ChatContract.IChat> apply(AbsComponentGroup absComponentGroup) {
                if (!TextUtils.isEmpty(id)) {
                    return absComponentGroup.observeComponentById(id);
                }
                return absComponentGroup.observeComponentByClass(ChatContract.IChat.class);
            }
        }).take(1);
    }

    /**
     * Same lookup as getChatComponent, for the message-flow contract.
     */
    public static Observable<MessageFlowContract.IMessageFlow> getMessageFlow(OpenContext openContext, final String id) {
        return getAllLayers(openContext).ofType(AbsComponentGroup.class).flatMap(new Function<AbsComponentGroup, ObservableSource<MessageFlowContract.IMessageFlow>>() {
            @Override
            public ObservableSource<MessageFlowContract.IMessageFlow> apply(AbsComponentGroup absComponentGroup) {
                if (!TextUtils.isEmpty(id)) {
                    return absComponentGroup.observeComponentById(id);
                }
                return absComponentGroup.observeComponentByClass(MessageFlowContract.IMessageFlow.class);
            }
        }).take(1);
    }

    /**
     * Same lookup as getChatComponent, for the chat-input contract.
     */
    public static Observable<InputContract.IInput> getChatInput(OpenContext openContext, final String id) {
        return getAllLayers(openContext).ofType(AbsComponentGroup.class).flatMap(new Function<AbsComponentGroup, ObservableSource<InputContract.IInput>>() {
            @Override
            public ObservableSource<InputContract.IInput> apply(AbsComponentGroup absComponentGroup) {
                if (!TextUtils.isEmpty(id)) {
                    return absComponentGroup.observeComponentById(id);
                }
                return absComponentGroup.observeComponentByClass(InputContract.IInput.class);
            }
        }).take(1);
    }

    public static OpenContext getOpenContextFromContext(Map<String, Object> map) {
        return (OpenContext) map.get("openContext");
    }

    /**
     * Reads the same "openContext" entry as the map overload above but casts it to
     * DynamicContainer, so the entry must hold that type or the cast throws ClassCastException.
     */
    public static DynamicContainer getContainerFromContext(Map<String, Object> map) {
        return (DynamicContainer) map.get("openContext");
    }

    /**
     * Returns the context's own container when it implements INeedDynamicContainer, even if that
     * container is null; otherwise, for a FragmentActivity, the first attached fragment whose
     * container is non-null; any other context gives null.
     */
    @Nullable
    public static OpenContext getOpenContextFromContext(Context context) {
        if (context instanceof INeedDynamicContainer) {
            return ((INeedDynamicContainer) context).getDynamicContainer();
        }
        if (context instanceof FragmentActivity) {
            FragmentManager supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            if (supportFragmentManager != null) {
                for (Fragment fragment : supportFragmentManager.getFragments()) {
                    if (fragment instanceof INeedDynamicContainer) {
                        OpenContext dynamicContainer = ((INeedDynamicContainer) fragment).getDynamicContainer();
                        if (dynamicContainer != null) {
                            return dynamicContainer;
                        }
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Builds one single-item Observable per layer, reading the count and each layer at call time,
     * and merges them; with zero layers the result completes without emitting, and a null
     * openContext yields an error Observable instead of throwing.
     */
    public static Observable<IComponentized> getAllLayers(OpenContext openContext) {
        if (openContext == null) {
            return Observable.error(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL, "opencontext is null!!!"));
        }
        ArrayList layerObservables = new ArrayList();
        for (int i = 0; i < openContext.getLayerManager().getLayerCount(); i++) {
            layerObservables.add(Observable.just(openContext.getLayerManager().getLayerAt(i)));
        }
        return Observable.merge(layerObservables);
    }
}

/*
 * Merges the providers registered with it into one IBizChatInputProvider. Filtering chains the
 * providers in registration order, each receiving the result of the one before it. The added items
 * of all providers are joined in the same order.
 */
package com.taobao.message.chat.component.composeinput.config;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The provider the chat input reads from GlobalContainer when several businesses have a say: each
 * registered provider filters the panel titles in turn, and the items they add are joined.
 */
public class BizChatInputProviderFacade implements IBizChatInputProvider {
    /**
     * CopyOnWriteArrayList lets providers register or unregister while a loop is running; that
     * loop keeps iterating the list as it was when it began. The same provider added twice runs
     * twice.
     */
    private final List<IBizChatInputProvider> providers = new CopyOnWriteArrayList<>();

    public void registerIBizChatInputProvider(IBizChatInputProvider provider) {
        providers.add(provider);
    }

    public void unRegisterIBizChatInputProvider(IBizChatInputProvider provider) {
        providers.remove(provider);
    }

    @NonNull
    @Override
    public List<String> filterBizChatExtendPanelItemList(@NonNull List<String> itemList) {
        List<String> result = itemList;
        for (IBizChatInputProvider provider : providers) {
            List<String> filtered = provider.filterBizChatExtendPanelItemList(result);
            // A null or empty answer keeps the previous list. With ["a","b","c"], a first provider
            // answering ["a","c"] and a second answering empty, the result is ["a","c"].
            if (filtered != null && !filtered.isEmpty()) {
                result = filtered;
            }
        }
        return result;
    }

    @NonNull
    @Override
    public List<ChatInputData> provideBizChatExtendPanelItemList(int bizType) {
        List<ChatInputData> result = new ArrayList<>();
        for (IBizChatInputProvider provider : providers) {
            List<ChatInputData> datas = provider.provideBizChatExtendPanelItemList(bizType);
            // Null lists are skipped. Desired indexes are passed on as given and are not applied
            // here.
            if (datas != null) {
                result.addAll(datas);
            }
        }
        return result;
    }
}

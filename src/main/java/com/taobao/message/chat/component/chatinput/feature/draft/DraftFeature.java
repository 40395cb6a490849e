/*
 * Restores a saved chat draft into the chat input and saves the input text back as a draft when
 * the feature unmounts. On mount it subscribes to the input component found by id. Each input it
 * receives gets a new DraftHelper, which restores the draft at once. On unmount that helper saves
 * the draft, so nothing is saved if no input ever arrived.
 */
package com.taobao.message.chat.component.chatinput.feature.draft;

import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.functions.Consumer;

/**
 * Description : Draft save and restore feature.
 */
@ExportExtension
public class DraftFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.draft";
    private static final String TAG = "DraftFeature";
    private DraftHelper draftHelper;


    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup absComponentGroup) {
        super.componentWillMount(absComponentGroup);
        mDisposables.add(observeComponentById("DefaultChatInputComponent",
                InputContract.IInput.class)
                .subscribe(new Consumer<InputContract.IInput>() {
                    @Override
                    public void accept(final InputContract.IInput input) throws Exception {
                        // Each emission replaces the helper with one bound to the newest input,
                        // together with the conversation, identity and data source inherited from
                        // ChatBizFeature.
                        draftHelper = new DraftHelper(input, mConversation, mIdentity,mDataSource);
                        draftHelper.restoreDraft();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged; draftHelper then stays null and the unmount step
                        // skips saving.
                        MessageLog.e(TAG, throwable.toString());
                    }
                }));
    }

    @Override
    public long delayInitTime() {
        return 300;
    }

    @Override
    public void componentWillUnmount() {
        // super runs before the save; the null check covers an unmount that comes before the input
        // subscription delivered anything.
        super.componentWillUnmount();
        if (draftHelper != null) {
            draftHelper.saveDraft();
        }
    }
}

/*
 * Writes the parse result back as page parameters. apply starts from the intent's extras, or from
 * the fragment's arguments when the intent has none, overlays the parsed values, writes the merged
 * bundle back and wraps it with the context map in a ParserResult. mStartTime is used only to log
 * how long the parse took.
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Last step of the chat intent parse: writes what the parse found back as the page parameters
 * (into the intent, or the fragment's arguments) and hands them on as the ParserResult.
 */
public class WriteIntentTransformer implements ObservableTransformer<ChatIntentContext, ParserResult> {

    private final Intent mIntent;
    private final Fragment mFragment;
    /**
     * Time the parse started, in ms since the epoch; it is subtracted from the current time in the
     * cost log.
     */
    private final long mStartTime;

    public WriteIntentTransformer(Intent intent, Fragment fragment, long startTime) {
        mIntent = intent;
        mFragment = fragment;
        mStartTime = startTime;
    }

    @Override
    public ObservableSource<ParserResult> apply(Observable<ChatIntentContext> upstream) {
        return upstream.map(context -> {
            Bundle result = new Bundle();
            // Intent extras take precedence; the fragment's arguments are used only when there is
            // no intent or the intent has no extras.
            if (mIntent != null && mIntent.getExtras() != null) {
                result.putAll(mIntent.getExtras());
            } else if (mFragment != null && mFragment.getArguments() != null) {
                result.putAll(mFragment.getArguments());
            }
            // These keys are always written, even when the value is null, so a parsed null
            // overwrites the original value.
            result.putString(ChatConstants.KEY_IDENTIFIER, context.identifier);
            result.putInt(ChatConstants.KEY_BIZ_TYPE, context.bizType);
            result.putString(ChatConstants.KEY_ENTITY_TYPE, context.entityType);
            result.putString(ChatConstants.KEY_DATASOURCE_TYPE, context.dataSourceType);
            result.putString(ChatConstants.KEY_TARGET_ID, context.targetId);
            result.putString(ChatConstants.KEY_TARGET_TYPE, context.targetType);
            // Stores a Target object built from the parsed type and id alongside the two separate
            // strings.
            result.putSerializable(ChatConstants.KEY_TARGET, Target.obtain(context.targetType, context.targetId));
            result.putString(ChatConstants.KEY_CONVERSATION_CODE, context.ccode);
            result.putSerializable(ChatConstants.KEY_CONVERSATION, context.conversation);
            // putIfSet leaves the original value in place when the parse found nothing for that
            // key.
            putIfSet(result, ChatConstants.KEY_TARGET_NICK, context.targetNick);
            putIfSet(result, ChatConstants.KEY_TARGET_USER_ID, context.targetUid);
            putIfSet(result, ChatConstants.KEY_ITEM_ID, context.itemId);
            putIfSet(result, ChatConstants.KEY_ORDERID, context.orderId);
            putIfSet(result, ChatConstants.KEY_SOURCE, context.source);
            putIfSet(result, ChatConstants.KEY_BIZ_CONFIG_CODE, context.bizConfigCode);
            // The message id and client id are written only when the parse built a MsgCode.
            if (context.mMsgCode != null) {
                putIfSet(result, ParseParamTransformer.KEY_MESSAGE_ID, context.mMsgCode.getMessageId());
                putIfSet(result, ParseParamTransformer.KEY_CLIENT_ID, context.mMsgCode.getClientId());
            }
            // An intent always receives the result, even when it started with no extras; a
            // fragment is only updated when it already has arguments, otherwise the result exists
            // only in the ParserResult.
            if (mIntent != null) {
                mIntent.putExtras(result);
            } else if (mFragment != null && mFragment.getArguments() != null) {
                mFragment.getArguments().putAll(result);
            }
            MessageLog.i("ChatIntentParser", "parse cost " + (System.currentTimeMillis() - mStartTime));
            return new ParserResult(result, context.contextMap);
        });
    }

    /**
     * A null value is skipped rather than stored, so it cannot replace a value copied from the
     * original parameters.
     */
    private static void putIfSet(Bundle bundle, String key, String value) {
        if (value != null) {
            bundle.putString(key, value);
        }
    }
}

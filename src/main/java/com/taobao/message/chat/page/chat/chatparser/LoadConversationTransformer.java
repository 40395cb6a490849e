/*
 * Resolves the Conversation for a chat page's ChatIntentContext inside an RxJava chain and writes
 * the result back onto that same context object, which every helper mutates in place. apply passes
 * an already-resolved context straight through, rejects contexts with missing routing fields, and
 * otherwise picks a loader by dataSourceType. The loaders look in ConversationCacheManager first
 * and, on a miss, query RxConversationService and cache the first conversation returned. Some
 * paths then schedule a delayed profile refresh through UpdateProfileConsumer. After loading, a
 * context still lacking a conversation becomes a ParserException before
 * UpdateParamsFromConversationConsumer runs.
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.message.util.NewConversationExtUtil;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.utils.ExtraUtils;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Used through Observable.compose; the output is the same ChatIntentContext instances, filled in
 * rather than copied.
 */
public class LoadConversationTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {
    private final static String TAG = "LoadConTransformer";

    /**
     * The field checks run in a fixed order and the first failure decides the error, so a context
     * with bizType -1 and an empty entityType reports the bizType message.
     */
    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
        return upstream.flatMap(context -> {
            // A preset conversation skips both validation and loading but still passes through the
            // two doOnNext steps below.
            if (context.conversation != null) {
                return Observable.just(context);
            } else if (context.bizType == -1) {
                return Observable.error(new IllegalStateException("loadConversation bizType is invalid"));
            } else if (TextUtils.isEmpty(context.entityType)) {
                return Observable.error(new IllegalStateException("loadConversation entityType is invalid"));
            } else if (TextUtils.isEmpty(context.targetType)) {
                return Observable.error(new IllegalStateException("loadConversation targetType is invalid"));
            } else if (TextUtils.isEmpty(context.dataSourceType)) {
                return Observable.error(new IllegalStateException("loadConversation dataSourceType is invalid"));
            } else {
                // Recorded only on the loading path; uptimeMillis is monotonic, so wall-clock
                // changes cannot distort a later duration computed from it.
                context.contextMap.put("startLoadConversationTime", SystemClock.uptimeMillis());
                // "im_bc" and "imba" get dedicated loaders; any other non-empty dataSourceType
                // falls through to the generic getConversation.
                if ("im_bc".equals(context.dataSourceType)) {
                    return getBCConversation(context);
                } else if ("imba".equals(context.dataSourceType)) {
                    return getConversationAndProfile(context);
                } else {
                    return getConversation(context);
                }
            }

        }).doOnNext(ctx -> {
            // Loaders return the context even when the service yields a null or empty list, so
            // this is where a failed lookup turns into an error with code 3.
            if (ctx.conversation == null) {
                throw new ParserException(3, "load conversation node fail");
            }
        }).doOnNext(new UpdateParamsFromConversationConsumer());
    }

    /**
     * For BC conversations a ccode, when present, is the lookup key: a cache hit fills the context
     * and schedules a profile refresh, and a miss falls back to a remote lookup by ccode, which
     * schedules no refresh. Without a ccode the identifier-based path in
     * getBcProfileAndConversation is used.
     */
    private static ObservableSource<ChatIntentContext> getBCConversation(ChatIntentContext context) {

        if (!TextUtils.isEmpty(context.ccode)) {
            Conversation cacheConversation = ConversationCacheManager.getInstance(context.identifier).getConversation(context.ccode);
            if (null != cacheConversation) {
                context.conversation = cacheConversation;
                // An incoming targetNick is kept; only an empty one is filled, first from the
                // conversation's user nick and then from ExtraUtils.getImPassNick.
                if (TextUtils.isEmpty(context.targetNick)) {
                    context.targetNick = NewConversationExtUtil.getUserNick(cacheConversation);
                    if (TextUtils.isEmpty(context.targetNick)) {
                        MessageLog.e("ChatIntentParser", " getBCConversation targetNick is null ");
                        context.targetNick = ExtraUtils.getImPassNick(context.identifier,cacheConversation);
                        if (TextUtils.isEmpty(context.targetNick)) {
                            MessageLog.e("ChatIntentParser", "  targetNick is null ");
                        }
                    }

                }

                // Logged before the assignment below, so the message shows the incoming targetId,
                // not the one taken from the cached conversation.
                MessageLog.e("ChatIntentParser", " getBCConversation " + context.targetId);
                context.targetId = cacheConversation.getConversationIdentifier().getTarget().getTargetId();
                return Observable.just(context).doOnNext(new UpdateProfileConsumer());
            } else {
                MessageLog.e("ChatIntentParser", "getBCConversation getCacheConversation is null " + context.ccode);
            }
            return getBcProfileAndConversationByCCode(context);
        } else {
            return getBcProfileAndConversation(context);
        }
    }


    /**
     * Used for "imba": the identifier combines targetType, targetId, bizType as a decimal string
     * and entityType. Only a cache hit schedules a profile refresh; the remote path returns the
     * context without one, unlike getConversation.
     */
    private static ObservableSource<ChatIntentContext> getConversationAndProfile(ChatIntentContext context) {
        ConversationIdentifier conversationIdentifier = new ConversationIdentifier(
                Target.obtain(context.targetType, context.targetId), "" + context.bizType, context.entityType);
        Conversation cacheConversation = ConversationCacheManager.getInstance(context.identifier).getConversation(conversationIdentifier);
        if (null != cacheConversation) {
            context.conversation = cacheConversation;
            return Observable.just(context).doOnNext(new UpdateProfileConsumer());
        }
        System.currentTimeMillis();
        Map<String,Object> params = new HashMap<>();
        // needComposeData is the only option passed to the service; the same single-entry map is
        // built for every remote lookup in this class.
        params.put("needComposeData",true);
        return RxService.get(RxConversationService.class, context.identifier, context.dataSourceType).listConversationByIdentifiers(Collections.singletonList(conversationIdentifier),params)
                .map(new Function<List<Conversation>, ChatIntentContext>() {
                    @Override
                    public ChatIntentContext apply(@NonNull List<Conversation> conversations) throws Exception {
                        // Only the first conversation is used and cached; an empty or null list
                        // leaves context.conversation null for the check in apply.
                        if (conversations != null && conversations.size() > 0) {
                            context.conversation = conversations.get(0);
                            ConversationCacheManager.getInstance(context.identifier).putConversations(Arrays.asList(context.conversation));
                        }
                        return context;
                    }
                });
    }

    /**
     * Same lookup as getConversationAndProfile, except that the profile refresh is chained after
     * the remote result too, so it is scheduled on both the cache-hit and remote paths.
     */
    private static ObservableSource<ChatIntentContext> getConversation(ChatIntentContext context) {
        ConversationIdentifier conversationIdentifier = new ConversationIdentifier(
                Target.obtain(context.targetType, context.targetId), "" + context.bizType, context.entityType);
        Conversation cacheConversation = ConversationCacheManager.getInstance(context.identifier).getConversation(conversationIdentifier);
        if (null != cacheConversation) {
            context.conversation = cacheConversation;
            return Observable.just(context).doOnNext(new UpdateProfileConsumer());
        }
        Map<String,Object> params = new HashMap<>();
        params.put("needComposeData",true);
        return RxService.get(RxConversationService.class, context.identifier, context.dataSourceType).listConversationByIdentifiers(Collections.singletonList(conversationIdentifier),params)
                .map(conversations -> {
                    if (conversations != null && conversations.size() > 0) {
                        context.conversation = conversations.get(0);
                        ConversationCacheManager.getInstance(context.identifier).putConversations(Arrays.asList(context.conversation));
                    }
                    return context;
                })
                .doOnNext(new UpdateProfileConsumer());
    }

    /**
     * Identifier-based BC loading: checks the cache, then asks the service with a
     * createConversationCtx JSON string attached to the identifier.
     */
    private static ObservableSource<ChatIntentContext> getBcProfileAndConversation(ChatIntentContext context) {
        ConversationIdentifier conversationIdentifier = new ConversationIdentifier(
                Target.obtain(context.targetType, context.targetId), "" + context.bizType, context.entityType);
        Conversation cacheConversation = null;
        // When only a nick is known (targetNick set, targetId empty), the cache is probed with the
        // nick in place of the target id; for targetNick "abc" the key's target is (targetType,
        // "abc").
        if (!TextUtils.isEmpty(context.targetNick) && TextUtils.isEmpty(context.targetId)) {
            ConversationIdentifier conversationIdentifierNick = new ConversationIdentifier(
                    Target.obtain(context.targetType, context.targetNick), "" + context.bizType, context.entityType);
            cacheConversation = ConversationCacheManager.getInstance(context.identifier).getConversation(conversationIdentifierNick);
        } else {
            cacheConversation = ConversationCacheManager.getInstance(context.identifier).getConversation(conversationIdentifier);
        }

        if (null != cacheConversation) {
            // Runs before the assignment so a cached conversation whose nick differs from the
            // requested one gets its local nick record updated and its nick-keyed cache entry
            // dropped.
            correctNick(context, cacheConversation);
            context.conversation = cacheConversation;
            return Observable.just(context).doOnNext(new UpdateProfileConsumer());
        }
        // One JSON object accumulates across the three blocks below, and each block re-serializes
        // it, so with both encryptUid and sceneParam set the final createConversationCtx holds
        // othersNick, encryptUid and sceneParam.
        JSONObject jsonObject = new JSONObject();
        // Guarantees a map exists, since every block below writes into getCreateContext()
        // directly.
        if (conversationIdentifier.getCreateContext() == null) {
            Map<String, Object> createParams = new HashMap<>();
            conversationIdentifier.setCreateContext(createParams);
        }

        // && binds tighter than ||, so this reads as (nick without id) or encryptUid present or
        // openUid present.
        if (!TextUtils.isEmpty(context.targetNick) && TextUtils.isEmpty(context.targetId)
                || !TextUtils.isEmpty(context.encryptUid) || !TextUtils.isEmpty(context.openUid)) {
            JSONArray othersNick = new JSONArray();
            othersNick.add(context.targetNick);
            try {
                jsonObject.put("othersNick", othersNick);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            if (!TextUtils.isEmpty(context.encryptUid)) {
                jsonObject.put("encryptUid", context.encryptUid);
            }

            // The open-platform pair is added only when both values are present; openUid alone
            // triggers the block but adds neither key.
            if (!TextUtils.isEmpty(context.openAppkey) && !TextUtils.isEmpty(context.openUid)) {
                jsonObject.put("openAppkey", context.openAppkey);
                jsonObject.put("openUid", context.openUid);
            }

            conversationIdentifier.getCreateContext().put("createConversationCtx", jsonObject.toJSONString());
        }

        // Independent of the block above, so sceneParam is attached even when no othersNick entry
        // was written.
        if (!TextUtils.isEmpty(context.sceneParam)) {
            jsonObject.put("sceneParam", context.sceneParam);
            conversationIdentifier.getCreateContext().put("createConversationCtx", jsonObject.toJSONString());
            MessageLog.e(TAG, "create conversation scene is " + jsonObject.toJSONString());
        }

        if (!TextUtils.isEmpty(context.accessKey) && !TextUtils.isEmpty(context.accessSecret)) {
            // Logs the JSON as built so far, before the two access values are added.
            MessageLog.e(TAG, "create conversation accessKey &  accessSecret  " + jsonObject.toJSONString());
            jsonObject.put("accessKey", context.accessKey);
            jsonObject.put("accessSecret", context.accessSecret);
            conversationIdentifier.getCreateContext().put("createConversationCtx", jsonObject.toJSONString());
        }
        Map<String,Object> params = new HashMap<>();
        params.put("needComposeData",true);
        // The request always uses the targetId-based identifier; in the nick-only case that
        // identifier carries an empty target id and relies on createConversationCtx.
        return RxService.get(RxConversationService.class, context.identifier, context.dataSourceType).listConversationByIdentifiers(Collections.singletonList(conversationIdentifier),params)
                .map(new Function<List<Conversation>, ChatIntentContext>() {
                    @Override
                    public ChatIntentContext apply(@NonNull List<Conversation> conversations) throws Exception {
                        if (conversations != null && conversations.size() > 0) {
                            context.conversation = conversations.get(0);
                            // A freshly fetched conversation goes through the same nick correction
                            // as a cached one, before being cached.
                            correctNick(context, context.conversation);
                            MessageLog.e("loadConversation", " ---> " + context.conversation);
                            ConversationCacheManager.getInstance(context.identifier).putConversations(Arrays.asList(context.conversation));
                        }
                        return context;
                    }
                });
    }

    /**
     * Remote lookup by ccode; on a hit targetNick and targetId are overwritten from the
     * conversation unconditionally, unlike the cache path in getBCConversation which keeps a
     * non-empty nick.
     */
    private static ObservableSource<ChatIntentContext> getBcProfileAndConversationByCCode(ChatIntentContext context) {
        Map<String,Object> params = new HashMap<>();
        params.put("needComposeData",true);
        return RxService.get(RxConversationService.class, context.identifier, context.dataSourceType).listConversationByCCodes(Collections.singletonList(context.ccode),params)
                .map(new Function<List<Conversation>, ChatIntentContext>() {
                    @Override
                    public ChatIntentContext apply(@NonNull List<Conversation> conversations) throws Exception {
                        if (conversations != null && conversations.size() > 0) {
                            context.conversation = conversations.get(0);
                            context.targetNick = ExtraUtils.getImPassNick(context.identifier,context.conversation);
                            context.targetId = context.conversation.getConversationIdentifier().getTarget().getTargetId();
                            ConversationCacheManager.getInstance(context.identifier).putConversations(Arrays.asList(context.conversation));
                        }
                        return context;
                    }
                });
    }

    /**
     * Does nothing without a requested nick or when the correction switch is off. When the
     * conversation's user nick differs, it stores the requested nick as "snick" under "target" in
     * the conversation's localExt, then drops the cache entry keyed by the conversation's nick.
     */
    private static void correctNick(ChatIntentContext context, Conversation cacheConversation) {
        String targetNick = context.targetNick;
        if (TextUtils.isEmpty(targetNick)) {
            return;
        }
        if (!NewConversationExtUtil.correctConversationNickSwitch()) {
            return;
        }
        String correctNick = NewConversationExtUtil.getUserNick(cacheConversation);
        // Compares the nick the caller asked for with the one recorded on the conversation; equal
        // values leave everything untouched.
        if (!TextUtils.equals(targetNick, correctNick)) {
            MessageLog.e(TAG, " nick is need  correct " + correctNick);
            ConversationIdentifier conversationIdentifierNick = new ConversationIdentifier(
                    Target.obtain(context.targetType, correctNick), "" + context.bizType, context.entityType);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("snick", targetNick);
            // The service instance is selected by the conversation's channel type, not by
            // dataSourceType.
            IConversationService iConversationService = GlobalContainer.getInstance().get(IConversationService.class,context.identifier,cacheConversation.getChannelType());
            ConversationUpdateWithCCode conversationUpdateWithCCode = new ConversationUpdateWithCCode();
            conversationUpdateWithCCode.setConversationCode(cacheConversation.getConversationCode());
            Map<String, Object> mutiData = new HashMap<>();

            mutiData.put("target", jsonObject);
            conversationUpdateWithCCode.setDataValue("localExt", mutiData);
            // The callback only logs, so a failed update does not affect the returned context or
            // the Rx chain.
            iConversationService.updateConversation(Arrays.asList(conversationUpdateWithCCode), mutiData, new DataCallback<List<ConversationUpdateWithCCode>>() {
                @Override
                public void onData(List<ConversationUpdateWithCCode> conversationUpdateWithCCodes) {
                    MessageLog.e(TAG, " updateConversationByCcodes success ");
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object postData) {
                    MessageLog.e(TAG, " updateConversationByCcodes error  " + errorCode + " " + errorMsg);
                }

                @Override
                public void onComplete() {

                }
            });
            // Runs right after updateConversation is called, without waiting on the callback, and
            // removes the entry keyed by the conversation's own nick, not the requested one.
            ConversationCacheManager.getInstance(context.identifier).removeConversation(conversationIdentifierNick);
        }
    }

    /**
     * Side-effect step for doOnNext: it never changes the context and never fails the chain for a
     * profile error. Only user-like entity types "U", "UU" and "PU" trigger a refresh, and the
     * config key updateProfile set to "0" turns it off (default "1").
     */
    static class UpdateProfileConsumer implements Consumer<ChatIntentContext> {
        /**
         * Private, yet the enclosing class can still create instances, which is how the loaders
         * use it.
         */
        private UpdateProfileConsumer() {
        }

        @Override
        public void accept(ChatIntentContext context) throws Exception {
            if("0".equals(ConfigCenterManager.getBusinessConfig("updateProfile","1"))){
                return;
            }
            if ("U".equals(context.entityType)|| "UU".equals(context.entityType)|| "PU".equals(context.entityType)) {
                ProfileParam profileParam = new ProfileParam(Target.obtain(context.targetType, context.targetId));
                Map<String, Object> extInfo = new HashMap<>();
                extInfo.put("userNick", context.targetNick);
                profileParam.setExtInfo(extInfo);
                // bizType 0 is sent as "-1"; any other value, e.g. 11, becomes "11". This fallback
                // is used only without a conversation identifier.
                String bizType = context.bizType == 0?"-1":"" + context.bizType;
                profileParam.setBizType((context.conversation != null && context.conversation.getConversationIdentifier() != null)
                        ?context.conversation.getConversationIdentifier().getBizType(): bizType);
                // The profile fetch starts two seconds later on RxJava's timer scheduler; the
                // returned Disposable is not kept, so nothing here can cancel it and results are
                // only logged.
                Observable.timer(2, TimeUnit.SECONDS)
                        .flatMap(aLong -> RxService.get(RxProfileService.class, context.identifier, context.dataSourceType).listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL))
                        .subscribe(profiles -> {
                            MessageLog.e("ChatIntentParser", "profile refresh");
                        }, throwable -> {
                            MessageLog.e("ChatIntentParser", throwable.toString());
                        });
            }

        }
    }
}

/*
 * Fills in a chat intent's business type and entity type when they are missing. It does this by
 * fetching the target's profile through the profile service and mapping the profile's business
 * type through the configured mapper. Each context passes through flatMap. A context whose bizType
 * is neither -1 nor 0 and whose entityType is set passes straight through. Any other context
 * triggers one profile lookup and is emitted after the lookup returns, updated only when the
 * mapper recognises the profile's type. A static helper separately classifies a route Uri as
 * official by its path or by its bizType query value.
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.net.Uri;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.List;

public class LoadIMBAProfileTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {
    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
        return upstream.flatMap(new Function<ChatIntentContext, ObservableSource<ChatIntentContext>>() {
            @Override
            public ObservableSource<ChatIntentContext> apply(final ChatIntentContext chatIntentContext) throws Exception {
                // The lookup runs when bizType is -1 or 0, and also when entityType is empty even
                // though bizType is valid; for example, bizType 7 with no entityType still queries
                // and passes "7".
                if (chatIntentContext.bizType == -1 || chatIntentContext.bizType == 0 || TextUtils.isEmpty(chatIntentContext.entityType)) {
                    ProfileParam profileParam = new ProfileParam(Target.obtain(chatIntentContext.targetType, chatIntentContext.targetId));
                    String realBizType = String.valueOf(chatIntentContext.bizType);
                    // Both unknown markers are sent as "-1": bizType 0 becomes "-1", and -1
                    // already stringifies to "-1".
                    if (chatIntentContext.bizType == 0) {
                        realBizType = "-1";
                    }
                    profileParam.setBizType(realBizType);

                    // The service is chosen by the context's account identifier and data source,
                    // and it is asked for a one-element param list with the
                    // REMOTE_WHILE_INVALID_LOCAL fetch strategy.
                    Observable<List<Profile>> profileObservable = RxService.get(RxProfileService.class, chatIntentContext.identifier, chatIntentContext.dataSourceType)
                            .listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL);
                    return profileObservable.flatMap(new Function<List<Profile>, ObservableSource<ChatIntentContext>>() {
                        @Override
                        public ObservableSource<ChatIntentContext> apply(List<Profile> profiles) throws Exception {
                            if (profiles != null && profiles != null && profiles.size() > 0) {
                                // Only the first profile is used, which matches the single param
                                // that was sent.
                                Profile profile = profiles.get(0);
                                ICvsBizTypeMapperProvider cvsBizTypeMapperProvider = ConfigManager.getInstance().getCvsBizTypeMapperProvider();
                                // A null result means the profile's type cannot be mapped; the
                                // context is then emitted untouched rather than failing the
                                // stream.
                                ICvsBizTypeMapperProvider.Types types = cvsBizTypeMapperProvider.getTypesFromBizTypeAllowDegrade(profile.getBizType());
                                if (types != null) {
                                    // bizType, entityType and profile are written onto the same
                                    // context object that came in, so later steps see this mutated
                                    // instance.
                                    chatIntentContext.bizType = Integer.parseInt(profile.getBizType());
                                    chatIntentContext.entityType = types.entityType;
                                    chatIntentContext.profile = profile;
                                    return Observable.just(chatIntentContext);
                                } else {
                                    MessageLog.e("ChatIntentParser", "补充Imba参数错误（bizType)！");
                                }
                            } else {
                                MessageLog.e("ChatIntentParser", "补充Imba参数错误（Profile)！");
                            }
                            // Both failure paths still emit the context, so the chat flow
                            // continues with whatever values it already had.
                            return Observable.just(chatIntentContext);
                        }
                    });
                }
                // bizType and entityType are already known, pass the context on unchanged
                return Observable.just(chatIntentContext);
            }
        });
    }

    /**
     * Returns true when the Uri without its query contains "official", otherwise when its bizType
     * query parameter is at least 20000; bizType=20000 gives true and 19999 gives false, while a
     * null Uri or an absent parameter gives false.
     */
    public static boolean isOfficialUri(Uri routeUri) {
        boolean isOfficial = false;

        if(routeUri != null) {
            String urlNoParams = URLUtil.getUrlWithoutParameters(routeUri.toString());

            if (!TextUtils.isEmpty(urlNoParams)) {
                isOfficial = urlNoParams.contains("official");
            }
        }
        if(isOfficial){
            return isOfficial;
        }

        if(routeUri != null) {
            String bizType = routeUri.getQueryParameter("bizType");

            if (!TextUtils.isEmpty(bizType)) {
                isOfficial = Integer.valueOf(bizType) >= 20000;
            }
        }

        return isOfficial;
    }
}

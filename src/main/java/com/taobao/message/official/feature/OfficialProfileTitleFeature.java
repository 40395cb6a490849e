/*
 * Puts an official account's profile into the chat header. On mount it requests the profile for
 * the targetType, targetId and bizType found in the page's parameter bundle. When a profile
 * arrives, it reaches the header through a remote transactor on the base layer, sets the title to
 * the profile's display name and adds a text "more" item that links to a settings page. That link
 * starts from a built-in page and is replaced per bizType by a static mapping, which is read once
 * from the config center when the class loads. The header subscription is held in mDisposable and
 * disposed on unmount.
 */
package com.taobao.message.official.feature;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.util.RxUtil;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ExportExtension
public class OfficialProfileTitleFeature extends ComponentExtension<AbsComponentGroup> {
    /**
     * Identifier returned by getName; other code can look this extension up by it.
     */
    public static final String NAME = "extension.message.official.profileTitle";
    private static final String TAG = "OfficialProfileTitleFeature";
    /**
     * Holds the layer-transactor subscription made after the profile arrives. Once
     * componentWillUnmount disposes it, RxJava disposes anything added to it afterwards straight
     * away.
     */
    CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * 官方会话配置mapping
     */
    static Map<String,String> sSettingsMapping = new HashMap<>();

    static {
        // Reads the officialSettingsMapping JSON object from the config center. If the config
        // center has none, the fallback maps two bizType keys to settings pages, and its host
        // depends on whether Env.getType() returns 0. The ${...} placeholders in the values are
        // left as they are here.
        String officialSettingsMapping = ConfigCenterManager.getConfig("mpm_business_ab_switch", "officialSettingsMapping", Env.getType() == 0 ? "{\"20424\":\"https://market.m.mall.example/app/mpds/Container/pages/msg_imba_activity_settings?wh_weex=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}\",\"20427\":\"https://market.m.mall.example/app/mpds/Container/pages/msg_imba_game_setting?wh_weex=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}\"}" : "{\"20424\":\"https://market.wapa.mall.example/app/mpds/Container/pages/msg_imba_activity_settings?wh_weex=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}\",\"20427\":\"https://market.wapa.mall.example/app/mpds/Container/pages/msg_imba_game_setting?wh_weex=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}\"}");
        // An empty config leaves the map empty, so every bizType keeps the default link built in
        // the header callback.
        if (!TextUtils.isEmpty(officialSettingsMapping)) {
            // A parse error is only logged; the map keeps whatever entries were put before the
            // exception.
            try {
                JSONObject jsons = JSON.parseObject(officialSettingsMapping);
                for (String key : jsons.keySet()) {
                    // Keys are bizType strings. They are matched later against String.valueOf of
                    // the bundle's int bizType, so bizType 20424 looks up "20424".
                    sSettingsMapping.put(key, jsons.getString(key));
                }
            } catch (Exception e) {
                MessageLog.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void componentWillMount(@NonNull final AbsComponentGroup group) {
        super.componentWillMount(group);
        // The bundle supplies targetType and targetId as strings and bizType as an int.
        // Bundle.getInt returns 0 when the key is absent, which makes the bizType "0".
        Bundle bundle = group.getRuntimeContext().getParam();
        Target target = Target.obtain(bundle.getString("targetType"), bundle.getString("targetId"));
        ProfileParam profileParam = new ProfileParam(target);
        profileParam.setBizType(String.valueOf(bundle.getInt("bizType")));
        // Profiles are fetched through the RxProfileService bound to this runtime identifier and
        // to the bundle's data source type. The request list holds a single ProfileParam.
        Observable<List<Profile>> listProfileObservable = RxService
                .get(RxProfileService.class, group.getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(bundle)).listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL);
        // The wrapper is given an empty list as its fallback value; an empty list is ignored by
        // the check in the consumer below.
        listProfileObservable = RxUtil.notDirectCompleteWrapper(listProfileObservable, Collections.<Profile>emptyList());
        listProfileObservable.subscribe(new Consumer<List<Profile>>() {
            @Override
            public void accept(List<Profile> profiles) throws Exception {
                if (!CollectionUtil.isEmpty(profiles)) {
                    // Only the first profile is used, matching the single-param request.
                    final Profile profile = profiles.get(0);
                    // The header belongs to another layer, so it is reached through a remote
                    // transactor for "layer.key.base.common". The subscription goes into
                    // mDisposable so that unmount cancels it.
                    mDisposable.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", group.getRuntimeContext().getLayerManager())
                            .subscribe(new Consumer<LayerTransactor>() {
                                @Override
                                public void accept(LayerTransactor layerTransactor) throws Exception {
                                    HeaderContract.Interface headerInterface = layerTransactor.getRemoteInterface(HeaderContract.Interface.class);
                                    // If the header interface can't be obtained, nothing is set
                                    // and no error is raised.
                                    if (headerInterface != null && profile != null) {

                                        //set title
                                        DynamicViewVO titleVo = new DynamicViewVO();
                                        titleVo.attr = new Attr();
                                        titleVo.attr.viewType = "text";
                                        titleVo.attr.viewValue = profile.getDisplayName();
                                        titleVo.style = new Style();
                                        // Title font size; the more item below uses 30 with a grey
                                        // colour.
                                        titleVo.style.fontSize = 34;
                                        headerInterface.setTitle(titleVo);

                                        DynamicViewVO moreItem = new DynamicViewVO();
                                        moreItem.attr = new Attr();
                                        moreItem.attr.viewType = "text";
                                        // Fixed text label for the more item; its trailing spaces
                                        // stay in the shown text.
                                        moreItem.attr.viewValue = "设置   ";
                                        moreItem.action = new Action();
                                        moreItem.action.actionType = "link";
                                        // Uses the same Env.getType() rule as the static fallback
                                        // to pick the host of the default settings link.
                                        String envFlag = Env.getType() == 0?"m":"wapa";
                                        moreItem.action.actionValue = "https://market." + envFlag + ".mall.example/app/mpds/Container/pages/msg_imba_index_settings?wh_weex=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}";
                                        // bizType is read again from the mounted component's
                                        // parameters and turned into a string so it can match the
                                        // mapping keys.
                                        String officialBizType = String.valueOf(mComponent.getRuntimeContext().getParam().getInt("bizType"));
                                        // A mapping entry replaces the default only when it exists
                                        // and is non-empty. With the fallback mapping, bizType
                                        // 20427 gets the game settings page, while bizType 0 keeps
                                        // the default index page.
                                        if (!CollectionUtil.isEmpty(sSettingsMapping) && sSettingsMapping.containsKey(officialBizType)) {
                                            String settingsUrl = sSettingsMapping.get(officialBizType);
                                            if (!TextUtils.isEmpty(settingsUrl)) {
                                                moreItem.action.actionValue = settingsUrl;
                                            }
                                        }
                                        // The display name is URL-encoded with the platform
                                        // default charset and appended as a query parameter. Every
                                        // built-in link already contains "?wh_weex=true", so "&"
                                        // continues an existing query.
                                        moreItem.action.actionValue += "&displayName=" + URLEncoder.encode(profile.getDisplayName());
                                        moreItem.style = new Style();
                                        moreItem.style.fontSize = 30;
                                        moreItem.style.fontColor = "#666666";
                                        headerInterface.setMoreItem(moreItem);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A failure to reach the header layer is only logged; the
                                    // header stays unchanged.
                                    MessageLog.e(TAG, throwable.toString());
                                }
                            }));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A profile fetch error is logged with its stack trace, and the header is left
                // untouched.
                MessageLog.e(TAG, Log.getStackTraceString(throwable));
            }
        });
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Cancels the header subscription if it is still pending.
        mDisposable.dispose();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}

/*
 * Keeps chat message lists in step with per-message push-subscription settings. On mount it looks
 * up an IPushSettingsConfig for mIdentity and registers a list callback on each
 * MessageFlowComponent that appears. On every full-list change, that callback collects the
 * messages whose ext carries personalConfigDomain, configId and personalConfigPushMsgType. It then
 * subscribes to each one's setting through the config manager and combines those streams, so any
 * setting emission makes every component seen so far redraw. A static table of default
 * pushSettings JSON per configId is shared by all instances and grows when an unknown configId
 * appears; the setting subscriptions live in compositeDisposable, which unmount disposes.
 */
package com.taobao.message.official.feature;

import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.x.catalyst.activitysubscribe.vobuilder.IPushSettingsConfig;
import com.taobao.message.x.catalyst.activitysubscribe.vobuilder.PushSettingsConfigManager;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ExportExtension
public class RejectSubscribeFeature extends ChatBizFeature {
    /**
     * Identifier returned by getName; it differs from the class name, as does TAG below.
     */
    public static final String NAME = "extension.message.chat.discountSubscribe";
    private static final String TAG = "DiscountSubscribeFeature";
    /**
     * Holds the current combined setting subscription of each list callback; disposed as a whole
     * in componentWillUnmount.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Every component whose list has changed at least once. It is shared by all callbacks, so an
     * emission from any list refreshes all of them. Being a set, it ignores repeat additions, and
     * nothing here removes entries.
     */
    Set<MessageFlowComponent> messageFlowComponents = new HashSet<>();
    /**
     * configId对应的默认pushSettings配置
     */
    static Map<String, String> defaultConfigs = new HashMap<>();

    static {
        // Each default entry holds one pushSettings item whose pushMsgType equals the configId,
        // with enable true. The same shape is generated for unknown configIds inside onChanged.
        defaultConfigs.put("ONLY_FOR_NEW_CUSTOMER",
                "{\n" +
                        "  \"pushSettings\": [\n" +
                        "    {\n" +
                        "      \"pushMsgType\": \"ONLY_FOR_NEW_CUSTOMER\",\n" +
                        "      \"enable\": true\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}");
        defaultConfigs.put("EVERY_DAY_RECOMMEND",
                "{\n" +
                        "  \"pushSettings\": [\n" +
                        "    {\n" +
                        "      \"pushMsgType\": \"EVERY_DAY_RECOMMEND\",\n" +
                        "      \"enable\": true\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}");
        defaultConfigs.put("CART_DISCOUNT_NOTICE",
                "{\n" +
                        "  \"pushSettings\": [\n" +
                        "    {\n" +
                        "      \"pushMsgType\": \"CART_DISCOUNT_NOTICE\",\n" +
                        "      \"enable\": true\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}");
        defaultConfigs.put("COUPON_EXPIRED_NOTICE",
                "{\n" +
                        "  \"pushSettings\": [\n" +
                        "    {\n" +
                        "      \"pushMsgType\": \"COUPON_EXPIRED_NOTICE\",\n" +
                        "      \"enable\": true\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}");
        defaultConfigs.put("TMALL_NEW_YEAR_CARNIVA",
                "{\n" +
                        "  \"pushSettings\": [\n" +
                        "    {\n" +
                        "      \"pushMsgType\": \"TMALL_NEW_YEAR_CARNIVA\",\n" +
                        "      \"enable\": true\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}");
        defaultConfigs.put("DYNAMIC_SUPER_ACTIVITY",
                "{\n" +
                        "  \"pushSettings\": [\n" +
                        "    {\n" +
                        "      \"pushMsgType\": \"DYNAMIC_SUPER_ACTIVITY\",\n" +
                        "      \"enable\": true\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}");
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup group) {
        super.componentWillMount(group);
        // Without a config manager for this identity the method returns early: no callbacks are
        // registered and the feature has no effect for this chat.
        final IPushSettingsConfig configMgr = GlobalContainer.getInstance().get(IPushSettingsConfig.class, mIdentity, null);
        if (configMgr == null) {
            MessageLog.e(TAG, "configMgr is null");
            return;
        }
        //监听所有messageFlow的列表变化
        mDisposables.add(observeAllComponentByClass(MessageFlowComponent.class).subscribe(new Consumer<MessageFlowComponent>() {
            @Override
            public void accept(final MessageFlowComponent component) throws Exception {

                // Only onChanged reacts. The range callbacks below are empty, so incremental
                // inserts, moves or removals neither rescan nor resubscribe.
                component.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
                    // Remembers this callback's last combined subscription so the next change can
                    // replace it.
                    private Disposable listDisposable;
                    @Override
                    public void onChanged(List<MessageVO> list) {
                        List<Observable<PushSettingsConfigManager.CacheMsgPushSetting>> observableList = new ArrayList<>();
                        // The component is recorded before the scan, so later refreshes include it
                        // even if none of its messages qualify.
                        messageFlowComponents.add(component);
                        for (MessageVO messageVO : list) {
                            // A message counts only when its originMessage is a Message and its
                            // ext has all three keys. The personalConfigPushMsgType value itself
                            // is never read here.
                            if (messageVO != null && messageVO.originMessage instanceof Message) {
                                Map ext = ((Message) messageVO.originMessage).getExt();
                                if (!CollectionUtil.isEmpty(ext)
                                        && ext.containsKey("personalConfigDomain")
                                        && ext.containsKey("configId")
                                        && ext.containsKey("personalConfigPushMsgType")) {
                                    String domain = ValueUtil.getString(ext, "personalConfigDomain");
                                    String configId = ValueUtil.getString(ext, "configId");
                                    JSONObject dataConfig = null;

                                    try {
                                        // Looks up the default JSON for this configId; if the
                                        // lookup yields nothing usable or parsing throws,
                                        // dataConfig stays null.
                                        dataConfig = JSON.parseObject(ValueUtil.getString(defaultConfigs, configId));
                                    } catch (Exception e) {
                                        MessageLog.e(TAG, Log.getStackTraceString(e));
                                    }

                                    if (dataConfig == null) {
                                        // An unknown configId gets a generated default of the same
                                        // shape: configId "X" becomes pushMsgType "X" with enable
                                        // true. It is stored in the static map, so later changes
                                        // and other instances find it. This message's subscribe
                                        // call below still receives the null dataConfig.
                                        defaultConfigs.put(configId,
                                                "{\n" +
                                                        "  \"pushSettings\": [\n" +
                                                        "    {\n" +
                                                        "      \"pushMsgType\": \"" + configId + "\",\n" +
                                                        "      \"enable\": true\n" +
                                                        "    }\n" +
                                                        "  ]\n" +
                                                        "}"
                                        );
                                    }

                                    // One stream is created per qualifying message, so two
                                    // messages with the same configId add two streams.
                                    Observable<PushSettingsConfigManager.CacheMsgPushSetting> observable = configMgr.subscribe(domain, configId, dataConfig);

                                    if (observable != null) {
                                        // If a setting stream fails, it emits an empty
                                        // CacheMsgPushSetting instead of an error, so a single
                                        // failure does not end the combined stream.
                                        observableList.add(observable.onErrorReturnItem(new PushSettingsConfigManager.CacheMsgPushSetting()));
                                    }
                                }
                            }
                        }
                        // Runs once per change, over the whole list; the new subscription replaces
                        // the one from the previous change, so only the latest stays live.
                        // combineLatest emits only after every source has emitted at least once.
                        if (!CollectionUtil.isEmpty(observableList)) {
                            // CompositeDisposable.remove also disposes the previous subscription,
                            // so the old set of streams stops before the new one starts.
                            if (listDisposable != null) {
                                compositeDisposable.remove(listDisposable);
                            }
                            // The combiner's result is ignored; only the fact that an emission
                            // happened matters.
                            compositeDisposable.add(listDisposable = Observable.combineLatest(observableList, new Function<Object[], Object>() {
                                @Override
                                public Object apply(Object[] objects) throws Exception {
                                    return new Object();
                                }
                            }).subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // Refreshes every recorded component, not just the one whose
                                    // list changed.
                                    for (MessageFlowComponent component:messageFlowComponents){
                                        component.notifyDataSetChanged();
                                    }

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // After an error the combined subscription ends; the next
                                    // full-list change builds a new one.
                                    MessageLog.e(TAG, Log.getStackTraceString(throwable));
                                }
                            }));
                        }
                    }

                    @Override
                    public void onItemLoad(int position) {

                    }

                    @Override
                    public void onItemRangeChanged(List<MessageVO> list, int positionStart, int count) {

                    }

                    @Override
                    public void onItemRangeInserted(List<MessageVO> list, int positionStart, int count) {

                    }

                    @Override
                    public void onItemRangeMoved(List<MessageVO> list, int fromPosition, int toPosition) {

                    }

                    @Override
                    public void onItemRangeRemoved(List<MessageVO> list, int positionStart, int count) {

                    }
                });

            }
        }));
    }


    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Stops all setting streams. The list callbacks stay registered, and a later onChanged
        // would add its subscription to this disposed composite, which disposes it at once.
        compositeDisposable.dispose();
    }

    private String ofKey(String domain, String configId) {
        // Joins domain and configId with an underscore, so domain "a" and configId "b" give "a_b".
        return domain + "_" + configId;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}

/*
 * Customizes a chat page for a matched scene, using a per-scene config object read from the config
 * center with a built-in JSON default. On mount it resolves the target's scene name, looks up the
 * entry keyed mpm_chat_<scene> and, if one is found, can apply up to four changes: a filter on the
 * input extension panel, a shop text button in the header, redirecting or swallowing the
 * message-flow head-click event, and rewriting message type 64001 to a configured template id. The
 * parsed config lives in mCustomPoints, which intercept also reads. mFacade and mProvider record
 * the filter registration so that unmount can undo it.
 */
package com.taobao.message.x.decoration.scene;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.composeinput.config.BizChatInputProviderFacade;
import com.taobao.message.chat.component.composeinput.config.IBizChatInputProvider;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 奢品场景定制化：
 * <p>
 * 1. 输入面板扩展项过滤
 * 2. 标题栏店铺入口
 * 3. 头像点击跳转
 * 4. 单品消息TemplateId定制
 */
@ExportExtension
public class ChatSceneCustomFeature extends ChatBizFeature {

    private static final String TAG = "ChatSceneCustomFeature";

    /**
     * Stays null when the target has no scene, the config has no entry for it, or parsing fails;
     * every customization, including the head-click handling, is then skipped.
     */
    CustomPoints mCustomPoints;
    public static final String NAME = "extension.message.chat.luxuryCustom";

    /**
     * The value under this key is a JSON object whose keys have the form mpm_chat_<scene>.
     */
    private static final String ORANGE_KEY_SCENE_SPECIAL =
            "chatSpecialConfigMapV2";
    /**
     * Passed as the default to getBusinessConfig; it defines only mpm_chat_shepinBiz, with an
     * empty profileUrl, two shop URLs and three input items (photo, album, short video).
     */
    private static final String DEFAULT_VALUE =
            "{\"mpm_chat_shepinBiz\":{\"singleGoodsTemplateId\":\"228003\",\"shopUrlMap\":{\"1000000000001\":\"https://huodong.m.taobao.com/act/snipcode.html?_ariver_appid=YOUR_APP_ID\",\"1000000000002\":\"https://huodong.m.taobao.com/act/snipcode.html?_ariver_appid=YOUR_APP_ID&nbsv=0.0.124&nbsource=debug&nbsn=TRIAL\"},\"profileUrl\":\"\",\"inputConfig\":[{\"iconType\":2,\"iconURL\":\"camera_fill\",\"title\":\"拍照\",\"actionName\":\"takephoto\",\"position\":3},{\"iconType\":2,\"iconURL\":\"pic_fill\",\"title\":\"相册\",\"actionName\":\"album\",\"position\":3},{\"iconType\":2,\"iconURL\":\"video_fill\",\"title\":\"短视频\",\"actionName\":\"shortvideo\",\"position\":3}]}}";

    /**
     * Set together with mProvider only when a filter was registered, so unmount removes that same
     * instance.
     */
    private BizChatInputProviderFacade mFacade;
    private ChatSceneInputFilterProvider mProvider;

    @Override
    public boolean intercept(BubbleEvent<?> event) {

        // Without config, head clicks pass straight to super.intercept.
        if (equalsEvent(event, "event.message.msgflow.headClick")) {

            if (mCustomPoints != null) {
                // An empty profileUrl, as in the default config, returns true at once and skips
                // super.intercept.
                if (TextUtils.isEmpty(mCustomPoints.profileUrl)) {
                    return true;
                }
                // After navigating, the event still reaches super.intercept.
                Nav.a(mContext).b(mCustomPoints.profileUrl);
            }
        }

        return super.intercept(event);

    }

    /**
     * Keeps only those extension-panel entries whose string equals a configured item's title.
     */
    public static class ChatSceneInputFilterProvider implements IBizChatInputProvider {

        List<ChatInputItemVO> list;

        public ChatSceneInputFilterProvider(List<ChatInputItemVO> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public List<String> filterBizChatExtendPanelItemList(@NonNull List<String> itemList) {

            List<String> configTitles = new ArrayList<>();
            // A null config list removes every entry, because an empty list is returned rather
            // than itemList.
            if (list == null) {
                return new ArrayList<>();
            }
            for (ChatInputItemVO item : list) {
                configTitles.add(item.title);
            }

            // Example: titles [A, C] and itemList [A, B, C, A] give [A, C, A]; order follows
            // itemList and duplicates are kept.
            List<String> result = new ArrayList<>();
            for (String item : itemList) {
                if (configTitles.contains(item)) {
                    result.add(item);
                }
            }
            return result;
        }

        @NonNull
        @Override
        public List<ChatInputData> provideBizChatExtendPanelItemList(int pos) {
            // Returns null rather than a list, so this provider adds no items of its own.
            return null;
        }
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);

        // With no scene name, mCustomPoints stays null and every step below is skipped.
        String sceneName = SceneMatchHelper.getSceneNameByTargetId(mTarget.getTargetId());
        if (!TextUtils.isEmpty(sceneName)) {
            // Example: scene shepinBiz becomes key mpm_chat_shepinBiz, the only entry that
            // DEFAULT_VALUE defines.
            sceneName = "mpm_chat_" + sceneName;

            String customInfo = ConfigCenterManager.getBusinessConfig(ORANGE_KEY_SCENE_SPECIAL, DEFAULT_VALUE);
            if(!TextUtils.isEmpty(customInfo)){
                try {
                    //解析配置
                    JSONObject customObject = JSON.parseObject(customInfo);
                    // A missing key yields null; a parse error is logged and also leaves
                    // mCustomPoints null.
                    mCustomPoints = customObject.getObject(sceneName, CustomPoints.class);
                } catch (Exception e) {
                    MessageLog.e(TAG, Log.getStackTraceString(e));
                }
            }
        }

        if (mCustomPoints != null) {
            IBizChatInputProvider provider = GlobalContainer.getInstance().get(IBizChatInputProvider.class);
            // The filter is registered only when the global provider is the facade type; otherwise
            // mFacade stays null and unmount does nothing.
            if (provider instanceof BizChatInputProviderFacade) {
                mFacade = (BizChatInputProviderFacade) provider;
                mProvider = new ChatSceneInputFilterProvider(mCustomPoints.inputConfig);
                mFacade.registerIBizChatInputProvider(mProvider);
            }

            if (!CollectionUtil.isEmpty(mCustomPoints.shopUrlMap)) {
                // The URL is looked up by this exact target id; for example, target 1000000000001
                // maps to the first URL in the default config.
                final String finalShopUrl = mCustomPoints.shopUrlMap.get(mTarget.getTargetId());

                if (!TextUtils.isEmpty(finalShopUrl)) {
                    // The header is reached through a remote layer transactor, and the
                    // subscription is kept in mDisposables.
                    mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager).subscribe(c -> {
                        HeaderContract.Interface headerInterface = c.getRemoteInterface(HeaderContract.Interface.class);
                        if (headerInterface != null) {
                            String storeUrl = finalShopUrl;
                            if (!TextUtils.isEmpty(storeUrl)) {
                                DynamicViewVO finalRightItem = new DynamicViewVO();
                                finalRightItem.attr = new Attr();
                                finalRightItem.attr.viewType = "text";
                                finalRightItem.attr.viewValue = "店铺";
                                finalRightItem.action = new Action();
                                finalRightItem.action.actionType = "link";
                                finalRightItem.action.actionValue = storeUrl;
                                finalRightItem.style = new Style();
                                // Each size is a base number doubled, giving 82 by 50, font 24 and
                                // corner radius 180; the stroke width stays 1.
                                finalRightItem.style.width = 41 * 2;
                                finalRightItem.style.height = 25 * 2;
                                finalRightItem.style.fontSize = 12 * 2;
                                finalRightItem.style.fontColor = "#111111";
                                finalRightItem.style.bgCornerRadius = 90 * 2;
                                finalRightItem.style.stroke = new Style.Stroke();
                                finalRightItem.style.stroke.color = "#878787";
                                finalRightItem.style.stroke.width = 1;
                                headerInterface.setRightItem(finalRightItem);
                            }
                        }
                    }));
                }
            }

            if (!TextUtils.isEmpty(mCustomPoints.singleGoodsTemplateId)) {
                // Only onChanged rewrites messages; inserted or changed ranges are left as they
                // are.
                mDisposables.add(observeComponentByClass(MessageFlowComponent.class).subscribe(c -> c.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
                    @Override
                    public void onItemLoad(int position) {

                    }

                    @Override
                    public void onItemRangeInserted(List<MessageVO> vo, int positionStart, int itemCount) {

                    }

                    @Override
                    public void onChanged(List<MessageVO> vo) {
                        for (MessageVO envelope : vo) {
                            // Changes msgType in place, for example from 64001 to 228003 with the
                            // default config.
                            if (envelope.msgType == 64001) {
                                try {
                                    // A non-numeric id throws here; the error is logged and the
                                    // message keeps 64001, and the parse is repeated for each
                                    // matching message.
                                    envelope.msgType = Integer.parseInt(mCustomPoints.singleGoodsTemplateId);
                                } catch (Exception e) {
                                    MessageLog.e(TAG, Log.getStackTraceString(e));
                                }
                            }
                        }
                    }

                    @Override
                    public void onItemRangeChanged(List<MessageVO> vo, int positionStart, int itemCount) {

                    }

                    @Override
                    public void onItemRangeMoved(List<MessageVO> vo, int fromPosition, int toPosition) {

                    }

                    @Override
                    public void onItemRangeRemoved(List<MessageVO> vo, int positionStart, int itemCount) {

                    }
                }), e -> MessageLog.e(TAG, e.toString())));
            }

        }

    }

    @Override
    public void componentWillUnmount() {
        // Unregisters only if mount registered a filter, which needs both fields to be set.
        super.componentWillUnmount();
        if (mFacade != null && mProvider != null) {
            mFacade.unRegisterIBizChatInputProvider(mProvider);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Bound from the scene's config entry, so field names must match its JSON keys; shopUrlMap is
     * keyed by target id and inputConfig supplies the titles for the panel filter.
     */
    public static class CustomPoints {

        public String singleGoodsTemplateId;
        public Map<String, String> shopUrlMap;
        public String profileUrl;

        public List<ChatInputItemVO> inputConfig;

    }

}

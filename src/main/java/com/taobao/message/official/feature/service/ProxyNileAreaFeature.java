/*
 * Chooses, per conversation, which nile area feature a chat component gets. Target ids that should
 * use NewNileAreaFeature come from a JSON array in config, read once when the class loads. Every
 * other target keeps NileAreaFeature. On create, the chosen feature is added as an extension of
 * the runtime's component.
 */
package com.taobao.message.official.feature.service;

import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.MessageLog;

@ExportExtension
public class ProxyNileAreaFeature extends ChatBizFeature {
    private static final String ORANGE_KEY_NEW_NILE_AREA = "useResContainerTargetIds";
    private final static String TAG = "ProxyNileAreaFeature";
    public final static String NAME = "extension.message.official.proxyNileArea";
    /**
     * Static and shared by all instances. If the config cannot be parsed, the error is logged and
     * the list stays an empty array, so every target gets NileAreaFeature.
     */
    private static JSONArray mTargets = new JSONArray();
    static {
        try{
            mTargets = JSON.parseArray(ConfigCenterManager.getBusinessConfig(ORANGE_KEY_NEW_NILE_AREA,"[]"));
        }catch (Exception e) {
            MessageLog.e(TAG,Log.getStackTraceString(e));
        }
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    private static boolean useNewNile(String targetId) {
        // Matches by equals against the parsed entries, so an id is only found when it equals one
        // of the array's entries exactly.
        return mTargets.contains(targetId);
    }

    /**
     * Default feature, replaced only for configured targets.
     */
    private ChatBizFeature nileFeature = new NileAreaFeature();


    @Override
    public void onCreate(OpenContext openContext) {
        super.onCreate(openContext);
        // When the context is not a RuntimeContext, or its component is not an AbsComponent, no
        // nile feature is added at all.
        if (openContext instanceof RuntimeContext){
            IComponentized component = ((RuntimeContext) openContext).getComponent();
            if (component instanceof AbsComponent) {
                // The conversation's targetId param decides which feature is attached.
                if (useNewNile(((RuntimeContext) openContext).getParam().getString("targetId"))) {
                    nileFeature = new NewNileAreaFeature();
                }
                ((AbsComponent) component).addExtension(nileFeature);
            }
        }
    }
}

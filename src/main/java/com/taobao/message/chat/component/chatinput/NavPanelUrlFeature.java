/*
 * Handles "url" bubble events: for a ChatInputItemVO with a non-empty actionUrl it fills the url's
 * placeholders from the runtime parameters plus a sessionType from getOldSessionType, then passes
 * it to Nav.a(activity).b.
 */
package com.taobao.message.chat.component.chatinput;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;

@ExportExtension
public class NavPanelUrlFeature extends ComponentExtension<InputComponent> {

    public static final String NAME = "extension.message.chat.navPanelUrl";

    private static final String TAG = "NavPanelUrlFeature";

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if ("url".equals(event.name)) {
            String url = "";
            if (event.object instanceof ChatInputItemVO) {
                url = ((ChatInputItemVO) event.object).actionUrl;
            }
            // A non-item event or an item without actionUrl goes straight to the base handler.
            if (TextUtils.isEmpty(url)) {
                return super.handleEvent(event);
            }
            // With no attached component nothing is opened, and the event still goes to the base
            // handler.
            if (mComponent != null) {
                Activity activity = mComponent.getRuntimeContext().getContext();
                try {
                    ICvsBizTypeMapperProvider mapperProvider = ConfigManager.getInstance().getCvsBizTypeMapperProvider();
                    ICvsBizTypeMapperProvider.Types types = mapperProvider.getTypesFromBizTypeAllowDegrade(String.valueOf(mComponent.getProps().getBizType()));

                    Bundle bundle = new Bundle();
                    // Runtime parameters are copied first, so the sessionType put next overrides
                    // any parameter of the same name.
                    if (mComponent.getRuntimeContext().getParam() != null) {
                        bundle.putAll(mComponent.getRuntimeContext().getParam());
                    }
                    String sessionType = getOldSessionType(types.dataSourceType, types.entityType);
                    bundle.putString("sessionType", sessionType);
                    // Parameters are bound in two passes, bindParamWith$ and then
                    // bindParam4EncodedStrWith$ on the already bound url.
                    url = URLUtil.bindParamWith$(url, bundle);
                    url = URLUtil.bindParam4EncodedStrWith$(url, bundle);
                    Nav.a(activity).b(url);
                } catch (Throwable throwable) {
                    MessageLog.e(TAG, throwable);
                    Nav.a(activity).b(url);
                }
            }
        }
        // Every path ends in the base handler, so this method never consumes a url event on its
        // own.
        return super.handleEvent(event);
    }

    //转换成老的sessionType规则：im_cc下U为1、G为3，im_bc为2，其余为0
    public static String getOldSessionType(String dataSourceType, String entityType) {
        // Any other pair gives "0": ("im_cc", "X") falls out of the first branch, and ("other",
        // "U") matches neither.
        if ("im_cc".equals(dataSourceType)) {
            if ("U".equals(entityType)) {
                return "1";
            }
            if ("G".equals(entityType)) {
                return "3";
            }
        } else if ("im_bc".equals(dataSourceType)) {
            return "2";
        }
        return "0";
    }

    @Override
    public long delayInitTime() {
        return 300;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}

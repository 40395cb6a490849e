/*
 * Turns on the GIF search button of the chat's default expression panel once that component
 * becomes available. It skips this when remote configuration lists the current chat's data source
 * type. The check runs once during mount. If it passes, a subscription kept in the feature's
 * disposables waits for the component and logs any error.
 */
package com.taobao.message.chat.gifsearch;

import android.support.annotation.NonNull;
import android.util.Log;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.expression.ExpressionComponent;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import io.reactivex.functions.Consumer;

@ExportExtension
public class GifEnterFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.gifenter";
    public static final String TAG = "GifEnterFeature";

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);

        String invalidKeys = ConfigCenterManager.getBusinessConfig("invalidGifEnterKeys", "");
        // The match is a plain substring test on the whole config string, so a config naming the
        // type anywhere in its text (for example inside a comma-separated list) skips the button.
        // An empty config never skips.
        if (!TextUtils.isEmpty(invalidKeys) && invalidKeys.contains(ChatConstants.getDataSourceType(mParam))) {
            return;
        }

        mDisposables.add(observeComponentById("DefaultExpressionComponent", ExpressionComponent.class).subscribe(new Consumer<ExpressionComponent>() {
            @Override
            public void accept(ExpressionComponent component) throws Exception {
                component.setGifSearchBtnVisibility(true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, Log.getStackTraceString(throwable));
            }
        }));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

}

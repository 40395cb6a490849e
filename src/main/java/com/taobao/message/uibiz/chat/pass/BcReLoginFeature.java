/*
 * Starts a login on the "im_bc" channel each time its component mounts, using the MsgSdkAPI login
 * service for the current Taobao identifier. It extends ComponentExtension directly, so it reads
 * no chat state. If no login service is registered for that identifier and channel, mounting goes
 * ahead without a login.
 */
package com.taobao.message.uibiz.chat.pass;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.login.ILoginService;

/**
 * bc 重新登录
 */
@ExportExtension
public class BcReLoginFeature extends ComponentExtension<AbsComponentGroup> {
    public static final String NAME = "extension.message.chat.bcReLogin";

    private static final String TAG = "BcReLoginFeature";
    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
         ILoginService loginService = MsgSdkAPI.getInstance().getLoginService(TaoIdentifierProvider.getIdentifier(), "im_bc");
         if (loginService != null) {
             loginService.login(null);
         }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

}

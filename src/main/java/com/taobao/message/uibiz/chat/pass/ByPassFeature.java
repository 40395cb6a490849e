/*
 * On mount, asks the IByPassService bound to this chat's identity and data source whether the
 * conversation should be routed elsewhere, passing the launch params and the conversation. Unlike
 * BcDisturbNoticeAndBypassFeature, it does not run the params through BcPassParser first. It does
 * nothing when no service is registered.
 */
package com.taobao.message.uibiz.chat.pass;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.datasdk.facade.bc.IByPassService;
import com.taobao.message.kit.core.GlobalContainer;

@ExportExtension
public class ByPassFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.bc.bypass";


    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        IByPassService byPassService = GlobalContainer.getInstance().get(IByPassService.class,mIdentity,mDataSource);
        if(byPassService != null){
            byPassService.checkNeedByPass(mParam, mConversation);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}

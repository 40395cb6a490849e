/*
 * A data provider hook that returns ChannelCompatHelper.compatConvert applied to the list before
 * handling. Its lifecycle methods are empty and the after-handle step returns null.
 */
package com.taobao.message.ui.launcher.provider;

import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;

import java.util.List;

public class MsgCompatConvertFeatureProviderHook implements IDataProviderHook {
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public List hookAfterDataHandle(ListDataProvider listDataProvider) {
        return null;
    }

    @Override
    public List hookBeforeDataHandle(List messageList, CallContext callContext) {
        return ChannelCompatHelper.compatConvert(messageList);
    }
}

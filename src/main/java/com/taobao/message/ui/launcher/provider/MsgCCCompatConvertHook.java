/*
 * A data provider hook that only works before handling: it returns
 * CCCompatConvertMessageHelper.compatConvert applied to the raw list. Lifecycle methods do
 * nothing, and the after-handle step returns null.
 */
package com.taobao.message.ui.launcher.provider;

import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;

import java.util.List;

public class MsgCCCompatConvertHook implements IDataProviderHook {
    @Override
    public void onStart() { }

    @Override
    public void onStop() { }


    @Override
    public List hookAfterDataHandle(ListDataProvider listDataProvider) {
        return null;
    }

    @Override
    public List hookBeforeDataHandle(List messageList, CallContext callContext) {
        return CCCompatConvertMessageHelper.compatConvert(messageList);
    }


}

/*
 * Supplies the imba channel's open points for one identifier. View-map providers delegate to an
 * ImbaViewMapOpenPointImpl built in the constructor, the message host is created lazily, and
 * inject additionally registers a relation adapter for the current account.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.datasdk.ext.relation.IRelationAdapter;
import com.taobao.message.datasdk.ext.relation.apprelation.adapter.impl.RelationImbaAdapterImpl;
import com.taobao.message.datasdk.facade.init.ImbaViewMapOpenPointImpl;
import com.taobao.message.datasdk.openpoint.old.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.init.dependency.BaseNewOpenPointImpl;
import com.taobao.message.launcher.init.dependency.NewIMBASdkOpenPointImpl;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageHost;

import java.util.List;

public class ImbaNewOpenPointImpl extends BaseNewOpenPointImpl {

    private ImbaViewMapOpenPointImpl mImbaViewMapOpenPoint;

    public ImbaNewOpenPointImpl(String identifier, String channelType) {
        super(identifier, channelType);
        mImbaViewMapOpenPoint = new ImbaViewMapOpenPointImpl(identifier,
              channelType);
    }

    @Override
    public void inject(){
        super.inject();
        // Any Throwable from building the target or registering is swallowed, so inject still
        // returns normally and the relation adapter may be left unregistered.
        try{
            // The Target is built from the inherited mAccount's target type and user id, each
            // turned into a string by concatenating with an empty string.
            GlobalContainer.getInstance().register(IRelationAdapter.class,identifier,channelType,new RelationImbaAdapterImpl(Target.obtain(mAccount.getTargetType()+"",mAccount.getUserId()+""),identifier,channelType));
        }catch (Throwable throwable){
        }
    }

    @Override
    public List<IMessageViewMapOpenPoint> getMessageViewMapOpenPointProviders() {
        return mImbaViewMapOpenPoint.getMessageViewMapOpenPointProviders();
    }

    @Override
    public List<IConversationViewMapOpenPoint> getConversationViewMapOpenPointProviders() {
        return mImbaViewMapOpenPoint.getConversationViewMapOpenPointProviders();
    }

    @Override
    public IMessageHost getIMessageHost() {
        // Created on the first call and cached in the inherited field, so later calls return the
        // same instance.
        if (mIMessageHost == null) {
            mIMessageHost =  new NewIMBASdkOpenPointImpl(identifier, channelType);
        }
        return mIMessageHost;
    }
}

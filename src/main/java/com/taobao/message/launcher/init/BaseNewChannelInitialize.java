/*
 * Base channel initializer that holds the identifier and channel type subclasses use as keys for
 * managers and registrations. Its initService starts the profile manager, passing the first
 * registered profile open point wrapped in ProfileOpenPointWapImpl, or null when none is
 * registered. startReceiveMessage and unInit do nothing here and are overridden by subclasses as
 * needed.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.datasdk.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.openpoint.old.IBaseSdkPoint;
import com.taobao.message.datasdk.openpoint.old.IProfileCustomerOpenSdkPoint;
import com.taobao.message.datasdk.openpoint.old.impl.ProfileOpenPointWapImpl;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;

import java.util.List;

public class BaseNewChannelInitialize implements MessageChannelInitializer {

    private static final String TAG = "BaseNewChannelInitialize";

    protected String identifier;
    protected String channelType;


    public BaseNewChannelInitialize(String identifier, String channelType) {
        this.channelType = channelType;
        this.identifier = identifier;
    }

    @Override
    public void initService() {
        IProfileCustomerOpenSdkPoint openPoint = null;
        // Only the first open point in the returned list is used; any later ones are ignored.
        List<IBaseSdkPoint> openPoints = DataOpenPointManager.getInstance().getOpenPointInstance(identifier, channelType, IProfileCustomerOpenSdkPoint.class);
        if (openPoints != null && openPoints.size() > 0) {
            openPoint = (IProfileCustomerOpenSdkPoint) openPoints.get(0);
            MessageLog.e(TAG, " start init profile set openPoint  " + identifier + " " + channelType);
            ProfileMgr.getInstance(identifier, channelType).initProfileMgr(new ProfileOpenPointWapImpl(openPoint));
        } else {
            MessageLog.e(TAG, " start init profile " + identifier + " " + channelType);
            ProfileMgr.getInstance(identifier, channelType).initProfileMgr(null);
        }
        MessageLog.e(TAG, " end init profile " + identifier + " " + channelType);

    }

    @Override
    public void startReceiveMessage() {

    }

    @Override
    public void unInit() {

    }

}

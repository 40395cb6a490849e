/*
 * Sets up and tears down the BC channel for one identifier and channel type. initService runs the
 * base profile setup, starts the login manager, brings up the data SDK facade and injects the BC
 * open points. It then registers the login, login-state, casc, event and bypass services in
 * GlobalContainer. unInit shuts down the data SDK facade and the message, profile and login
 * managers; receiving messages needs no start step here.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.facade.AMPDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.bc.BcEventService;
import com.taobao.message.datasdk.facade.bc.IByPassService;
import com.taobao.message.datasdk.facade.bc.NewCascRequestManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.bypass.NewByPassImpl;
import com.taobao.message.launcher.init.dependency.BcNewOpenPointImpl;
import com.taobao.message.launcher.login.BcPaasLoginServiceImpl;
import com.taobao.message.launcher.login.ILoginService;
import com.taobao.message.launcher.provider.BcEventServiceImpl;
import com.taobao.messagesdkwrapper.messagesdk.login.LoginMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;

public class BCNewChannelInitialize extends BaseNewChannelInitialize {

    private static final String TAG = "BCNewChannelInitialize";

    public BCNewChannelInitialize(String identify, String identifyType) {
        super(identify, identifyType);
    }

    @Override
    public void initService() {
        super.initService();
        long now = System.currentTimeMillis();
        // The login manager starts with a null argument, and only the time of this call is logged.
        LoginMgr.getInstance(identifier, channelType).initLoginMgr(null);
        MessageLog.e(TAG, " BC use time " + (System.currentTimeMillis() - now) + " " + identifier);
        //init data sdk
        new AMPDataSDKServiceFacade(identifier, channelType).init();
        new BcNewOpenPointImpl(identifier, channelType).inject();

        //Register casc 4 bc
        GlobalContainer.getInstance().register(CascProtocolService.class, new NewCascRequestManager());
        // One object serves as both ILoginService and IChannelLoginStateProvider for this
        // identifier and channel.
        BcPaasLoginServiceImpl bcPaasLogin = new BcPaasLoginServiceImpl(identifier, channelType);
        GlobalContainer.getInstance().register(ILoginService.class, identifier, channelType, bcPaasLogin);
        GlobalContainer.getInstance().register(IChannelLoginStateProvider.class, identifier, channelType, bcPaasLogin);

        //注册bc 事件入口
        GlobalContainer.getInstance().register(BcEventService.class, new BcEventServiceImpl());

        GlobalContainer.getInstance().register(IByPassService.class, identifier, channelType, NewByPassImpl.getInstance(identifier, channelType));

    }


    @Override
    public void unInit() {
        MessageLog.e(TAG, "unInit " + identifier + " " + channelType);
        // The facade comes from GlobalContainer, so one must be registered for this identifier and
        // channel, or facade.unInit() throws NullPointerException.
        IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, channelType);
        facade.unInit();
        // The message and profile managers are addressed with the fixed type "im_bc", while the
        // login manager uses channelType.
        MessageMgr.getInstance(identifier, "im_bc").unInitMessageMgr();
        ProfileMgr.getInstance(identifier, "im_bc").unInitProfileMgr();
        LoginMgr.getInstance(identifier, channelType).unInitLoginMgr();
    }

    @Override
    public void startReceiveMessage() {

    }

}

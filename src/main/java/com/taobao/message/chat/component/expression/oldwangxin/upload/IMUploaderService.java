/*
 * Sets up the process-wide upload service once. It obtains or creates the global network instance
 * and routes the library's logs through IMLogProxy. It then installs a SharkService under the key
 * "upload" and hands it a config that binds the local thread pool, scheduler, history store,
 * uploader factory, exception handler, size strategy, result parser, filter and retry policy.
 * Upload requests reach this service through that same key.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload;

import com.alibaba.anynetwork.AnyNetworkManager;
import com.alibaba.anynetwork.IAnyNetwork;
import com.alibaba.anynetwork.common.ANConstants;
import com.alibaba.anynetwork.config.ANConfig;
import com.alibaba.anynetwork.impl.UnSupportUninstallAnyNetworkImpl;
import com.alibaba.sharkupload.core.SharkScheduler;
import com.alibaba.sharkupload.core.SharkService;
import com.taobao.message.chat.component.expression.oldwangxin.upload.exception.IMUploadExceptionHandler;
import com.taobao.message.chat.component.expression.oldwangxin.upload.retry.IMRetryPolicyFactory;
import com.taobao.message.chat.component.expression.oldwangxin.upload.strategy.IMSizeDecisionStratrgyFactory;
import com.taobao.message.chat.component.expression.oldwangxin.upload.threadpool.IMThreadPool;
import com.taobao.message.chat.component.expression.oldwangxin.upload.upload.IMFileHistoryDao;
import com.taobao.message.chat.component.expression.oldwangxin.upload.upload.IMUploaderFactory;
import com.taobao.message.chat.component.expression.oldwangxin.upload.upload.filter.IMUploadFilter;
import com.taobao.message.chat.component.expression.oldwangxin.upload.upload.parse.IMUploadResultParser;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.SysUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class IMUploaderService {
    /**
     * Public static flag that becomes true on the first init; nothing here resets it.
     */
    public static AtomicBoolean isInit =new AtomicBoolean(false);
    public static void init(){
        // getAndSet lets only the first caller through; the flag is set before setup starts, so
        // concurrent or repeated calls just log and return.
        if(isInit.getAndSet(true)){
            WxLog.e(IMUploadRequest.TAG, "已经初始化上传服务 IMUploaderService init()");
            return;
        }
        WxLog.e(IMUploadRequest.TAG, "初始化上传服务 IMUploaderService init()");
        ANConstants.DEBUG = SysUtil.isDebug();
        IAnyNetwork unSupportUninstallUploadNetwork = AnyNetworkManager.getGlobalAnyNetwork();
        // An existing global network is reused; otherwise a new one is created and registered as
        // global.
        if (unSupportUninstallUploadNetwork == null) {
            unSupportUninstallUploadNetwork = new UnSupportUninstallAnyNetworkImpl();
            AnyNetworkManager.setGlobalAnyNetwork(unSupportUninstallUploadNetwork);
        }

        ANConfig config = new ANConfig();
        config.setLogProxy(new IMLogProxy());
        AnyNetworkManager.setConfig(config);
        SharkService uploader = new SharkService(SysUtil.getApplication());
        unSupportUninstallUploadNetwork.installService("upload", uploader);
        // A separate config from the global one, holding the uploader's component bindings by key.
        ANConfig cfg = new ANConfig();
        cfg.setProperty("ISharkThreadPool", new IMThreadPool());
        cfg.setProperty("IScheduler", new SharkScheduler());
        cfg.setProperty("IFileHistoryDao", new IMFileHistoryDao());
        cfg.setProperty("ISharkUploaderFactory", new IMUploaderFactory());
        cfg.setProperty("IUploadExceptionHandler", new IMUploadExceptionHandler());
        cfg.setProperty("ISizeDecisionStrategyFactory", new IMSizeDecisionStratrgyFactory());
        cfg.setProperty("IUploadResultParser", new IMUploadResultParser());
        cfg.setProperty("IUploadFilter", new IMUploadFilter());
        cfg.setProperty("IUploaderRetryPolicyFac", new IMRetryPolicyFactory());


        // Applied after installService, to the uploader that is already registered.
        uploader.updateConfig(cfg);
        WxLog.e(IMUploadRequest.TAG, "初始化上传服务成功 IMUploaderService init()");
    }
}

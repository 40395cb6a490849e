/*
 * Loads a target's chat background through three levels: the in-memory MPChatBackgroundManager,
 * then the database via daoHelper, then the remote MPChatBackgroundService. Each hit is reported
 * to the presenter, and remote results are stored in memory and in the database. setIdentifier and
 * setIdentifierType must be called before requestDataLocal, because the DAO helper is created
 * lazily from them. requestDataLocal must run before requestDataRemote stores anything, since only
 * requestDataLocal creates daoHelper.
 */
package com.taobao.message.uibiz.chat.chatbg.model;

import android.text.TextUtils;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.uibiz.chat.MPChatBizComponentService;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundManager;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundService;
import com.taobao.message.uibiz.chat.chatbg.presenter.IMPChatBackgroundPresenter;
import com.taobao.message.uibiz.datastore.MPChatBackgroundDaoHelper;
import com.taobao.message.uikit.callback.DataCallback;

/**
 * description:聊天背景具体逻辑
 */
public class MPChatBackgroundModel implements IMPChatBackgroundModel {

    private MPChatBackgroundDaoHelper daoHelper;
    
    private String identifier;
    
    private String identifierType;
    
    private IMPChatBackgroundPresenter presenter;

    @Override
    public void setPresenter(IMPChatBackgroundPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    @Override
    public void requestDataLocal(final String targetId) {
        // A memory hit is shown at once, but the lookup can still go on if the manager reports the
        // item as needing a refresh.
        MPChatBackground mpChatBackground = MPChatBackgroundManager.getInstance().getItem(targetId);
        if (mpChatBackground != null) {
            presenter.requestDataSuccess(mpChatBackground);
        }
        if (!MPChatBackgroundManager.getInstance().needRequest(targetId)) {
            return;
        }
        //本地查询或者远端请求数据后，置入内存、通知UI层并更新数据库
        if(daoHelper == null){
            // Created once and reused, so later changes to identifier or identifierType do not
            // reach it.
            daoHelper = new MPChatBackgroundDaoHelper(identifier,identifierType);
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                MPChatBackground mpChatBackground = daoHelper.queryConfig(targetId);
                // A stored row counts as fresh while lastUpdateTime + intervalTime >= now; with
                // last=1000000, interval=300000 and now=1200000, 1300000 >= 1200000, so it is
                // used.
                if (mpChatBackground != null && (mpChatBackground.getLastUpdateTime() + mpChatBackground.getIntervalTime() >= ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp())) {
                    MPChatBackgroundManager.getInstance().addItem(mpChatBackground);
                    presenter.requestDataSuccess(mpChatBackground);
                } else {
                    // Runs on the pool thread, so the remote request is also started from there.
                    requestDataRemote(targetId);
                }
            }
        });
    }

    @Override
    public void requestDataRemote(String targetId) {
        // Without a network, or when no service is found, the presenter gets no callback at all.
        if (!NetworkUtil.isNetworkAvailable()) { //如果没网络，不请求
            return;
        }
        if (!MPChatBackgroundManager.getInstance().needRequest(targetId)) { //如果单例有数据且在有效期内，则不请求
            return;
        }
        MPChatBackgroundService chatBackgroundService = GlobalContainer.getInstance().get(MPChatBizComponentService.class,identifier,identifierType).getChatBackgroundService();
        if(chatBackgroundService != null){
            chatBackgroundService.requestChatBackground(targetId, null, new DataCallback<MPChatBackground>() {
                @Override
                public void onData(MPChatBackground data) {
                    // The result is cached even when it has no image URL, so the manager's
                    // needRequest sees it; the presenter is then told the request failed.
                    MPChatBackgroundManager.getInstance().addItem(data);
                    if (TextUtils.isEmpty(data.getBackImageUrl())) {
                        presenter.requestDataFailed();
                    } else {
                        presenter.requestDataSuccess(data);
                    }
                    // Persisted after the presenter is notified, on whatever thread the service
                    // calls back on.
                    daoHelper.insertChatBg(data);
                }
                @Override
                public void onComplete() {
                }
                @Override
                public void onError(String errorCode, String errorMessage, Object data) {
                    presenter.requestDataFailed();
                }
            });
        }
    }
}

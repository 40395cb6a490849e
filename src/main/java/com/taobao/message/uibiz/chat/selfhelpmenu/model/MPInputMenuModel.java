/*
 * Loads the self-help input menu for a chat target through three tiers: the in-memory
 * MPInputMenuManager cache, a database read through MPInputMenuDaoHelper, and a remote
 * MPInputMenuService call. Every tier is addressed by the key that InputMenuUtil builds from
 * targetId and source. Each hit is pushed to the presenter through requestSuccess, and remote
 * results are written back to memory and the database. setQueryKey does a one-time preload from
 * the database, requestDataLocal walks memory, then the database on a background thread, then the
 * network, and requestDataRemote goes straight to the network.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.model;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.MPChatBizComponentService;
import com.taobao.message.uibiz.chat.MPInputMenuService;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuManager;
import com.taobao.message.uibiz.chat.selfhelpmenu.presenter.IMPInputMenuPresenter;
import com.taobao.message.uibiz.chat.selfhelpmenu.util.InputMenuUtil;
import com.taobao.message.uibiz.datastore.MPInputMenuDaoHelper;
import com.taobao.message.uikit.callback.DataCallback;

import java.util.HashMap;

public class MPInputMenuModel implements IMPInputMenuModel {

    /**
     * Created lazily on the first database access and reused afterwards, so it keeps whatever
     * identifier pair was set at that moment; set identifier and identifier type before any load.
     */
    private MPInputMenuDaoHelper daoHelper;
    private String identifier;
    private String identifierType;

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    /**
     * A memory hit is rendered at once. If MPInputMenuManager.needRequest reports that the refresh
     * interval has not passed, the method stops there. Otherwise a background database read
     * follows, and it can render the menu a second time.
     */
    @Override
    public void requestDataLocal(final String targetId, final String source) {
        MPInputMenu mpInputMenu = MPInputMenuManager.getInstance().getItem(InputMenuUtil.getQueryKey(targetId,source));
        if (mpInputMenu != null) {
            presenter.requestSuccess(mpInputMenu);
        }
        if(!MPInputMenuManager.getInstance().needRequest(InputMenuUtil.getQueryKey(targetId,source))){
            MessageLog.e(TAG,"inputmenu stop update before interval");
            return;
        }
        if (daoHelper == null){
            daoHelper = new MPInputMenuDaoHelper(identifier,identifierType);
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                MPInputMenu mpInputMenu = daoHelper.queryMenu(InputMenuUtil.getQueryKey(targetId, source));
                // A stored menu is fresh while lastUpdateTime + requestInterval is at least the
                // current timestamp. For example, interval 600 and last update 1000 stay fresh up
                // to timestamp 1600; at 1601, or when there is no row, the network is asked
                // instead.
                if (mpInputMenu != null && mpInputMenu.getRequestInterval() + mpInputMenu.getLastUpdateTime()
                    >= ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp()) {
                    MPInputMenuManager.getInstance().addItem(mpInputMenu);
                    presenter.requestSuccess(mpInputMenu);
                } else {
                    // Runs on the worker thread, so the remote request is started from there.
                    requestDataRemote(targetId, source);
                }
            }
        });
    }

    @Override
    public void requestDataRemote(final String targetId, final String source) {
        // Without a network nothing is requested and the presenter is not told, so the current
        // state stays as it is.
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        if(!MPInputMenuManager.getInstance().needRequest(InputMenuUtil.getQueryKey(targetId,source))){
            MessageLog.e(TAG,"inputmenu stop update before interval");
            return;
        }
        // The service is looked up per identifier and identifier type; when none is returned the
        // call does nothing.
        MPInputMenuService service = GlobalContainer.getInstance().get(MPChatBizComponentService.class, identifier, identifierType).getInputMenuService();
        if (service != null) {
            HashMap<String, Object> extInfo = new HashMap<String, Object>();
            extInfo.put("source", source);
            service.requestSelfHelpMenu(targetId, extInfo, new DataCallback<MPInputMenu>() {
                @Override
                public void onData(MPInputMenu data) {
                    // The result goes to the manager before the null check; a null result is
                    // rendered as a failure.
                    MPInputMenuManager.getInstance().addItem(data);
                    if (data != null) {
                        presenter.requestSuccess(data);
                    } else {
                        presenter.requestFailed();
                    }
                    // Persisting the remote result lets a later requestDataLocal serve it from the
                    // database while it is fresh.
                    daoHelper.insertMenu(data);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object errorObj) {
                    presenter.requestFailed();
                }
            });
        }
    }

    private IMPInputMenuPresenter presenter;

    @Override
    public void setPresenter(IMPInputMenuPresenter presenter) {
        this.presenter = presenter;
    }

    private String TAG = "cbq@inputmenu";

    /**
     * Guards setQueryKey so only its first call does anything; later keys are ignored for the life
     * of this model.
     */
    private boolean flag = true;

    @Override
    public void setQueryKey(final String queryKey) {

        if (flag) {
            flag = false;
            // There is nothing to preload when the menu for this key is already in memory.
            if (MPInputMenuManager.getInstance().getItem(queryKey) != null) {
                return;
            }
            ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {

                @Override
                public void execute() {
                    if (daoHelper == null) {
                        daoHelper = new MPInputMenuDaoHelper(MPInputMenuModel.this.identifier, identifierType);
                    }
                    MPInputMenu mpInputMenu = daoHelper.queryMenu(queryKey);
                    if (mpInputMenu != null) {
                        // The presenter is checked here because setQueryKey does not require one
                        // to be attached.
                        if (presenter != null) {
                            presenter.requestSuccess(mpInputMenu);    //渲染缓存数据
                        }
                        MPInputMenuManager.getInstance().addItem(mpInputMenu);  //加入到缓存中
                    }
                }
            });
        }
    }
}

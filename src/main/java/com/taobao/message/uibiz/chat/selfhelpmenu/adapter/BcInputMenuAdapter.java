/*
 * Requests an input menu for a target account over MTOP and converts the JSON reply into an
 * MPInputMenu with its items. requestSelfHelpMenu builds the request and sends it on behalf of the
 * account found by mIdentifier. A successful reply is parsed on a worker thread before the
 * callback runs; system and business errors go straight to the callback's onError.
 * parseResponseData fills in the query key, the identity type, the refresh interval and the
 * current timestamp, and keeps only items that have both a title and an action.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.adapter;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.MPInputMenuService;
import com.taobao.message.uibiz.chat.selfhelpmenu.adapter.mtop.MtopTaobaoCbinteractionMenuLoadRequest;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenu;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.message.uibiz.chat.selfhelpmenu.util.InputMenuUtil;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class BcInputMenuAdapter implements MPInputMenuService {

    private static final String TAG = "cbq@inputmenu";

    private static final String MTOP_ERROR = "MTop_Error";

    private final String mIdentifier;
    private String identifierType;

    public BcInputMenuAdapter(String identity, String identityType) {
        this.mIdentifier = identity;
        this.identifierType = identityType;
    }

    @Override
    public void requestSelfHelpMenu(String targetId, Map<String, Object> ext, final DataCallback<MPInputMenu> callback) {
        final MtopTaobaoCbinteractionMenuLoadRequest request = new MtopTaobaoCbinteractionMenuLoadRequest();
        try {
            // targetId must parse as a long. If it does not, the error is logged and the method
            // returns without ever invoking the callback.
            request.setAccountId(Long.parseLong(targetId));
        } catch (Exception e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
            return;
        }

        if (null != ext) {
            Object source = ext.get("source");
            // The source is set only when it is a non-empty String; instanceof alone already rules
            // out null.
            if (null != source && source instanceof String && !TextUtils.isEmpty((String) source)) {
                request.setSource((String) ext.get("source"));
            }
        }
        MessageLog.e(TAG, "inputmenu request with accountId = " + request.getAccountId() + ",source = " + request.getSource());
        // The request is sent for the user id of the account looked up by mIdentifier, together
        // with the app's TTID.
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID(), Long.valueOf(AccountContainer.getInstance().getAccount(mIdentifier).getUserId()));
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if (callback != null) {
                    // System errors pass the response's ret code and message through, along with
                    // the response itself.
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
            }

            @Override
            public void onSuccess(int i, final MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Parsing happens on a pool thread, so onData, onComplete and onError in this path
                // are called from that thread, not the network callback's thread.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        String result = mtopResponse.getDataJsonObject().toString();
                        // A body whose text equals MTOP_ERROR is reported through onError, with
                        // that text as the message.
                        if (!TextUtils.equals(result, MTOP_ERROR)) {
                            // request.getSource() is used, so the query key reflects the source
                            // actually sent, or whatever the request holds when none was set.
                            MPInputMenu menu = parseResponseData(targetId, request.getSource(), result);
                            if (callback != null) {
                                // onData may receive null when the body text is empty; onComplete
                                // always follows onData.
                                callback.onData(menu);
                                callback.onComplete();
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(mtopResponse.getRetCode(), result, mtopResponse);
                            }
                        }
                    }
                });

            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if (callback != null) {
                    // Business errors are reported the same way as system errors.
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
            }
        }).startRequest();
    }

    /**
     * Parses the menu response JSON into an MPInputMenu.
     * @param targetId
     * @param source
     * @param result
     * @return
     */
    private MPInputMenu parseResponseData(String targetId, String source, String result) {
        // An empty body yields null rather than an empty menu.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        MPInputMenu menu = new MPInputMenu();
        // The cache key is derived from the target id and the source by InputMenuUtil.
        menu.setQueryKey(InputMenuUtil.getQueryKey(targetId, source));
        menu.setIdentifierType(identifierType);

        try {
            JSONObject parseObject = JSON.parseObject(result);
            if (parseObject.containsKey("intervalTime")) {
                // intervalTime is multiplied by 1000 and narrowed to int; for example 300 becomes
                // 300000, the unit needRequest compares against timestamp differences.
                long interval = parseObject.getLong("intervalTime") * 1000;
                menu.setRequestInterval((int) interval);
            }
            // set timestamp
            menu.setLastUpdateTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());

            // get menuitem list
            JSONArray menuData = null;
            try {
                // Items are read from module.subMenu. If either key is absent, menuData stays
                // null. If reading them throws, the whole body is parsed as a JSON array instead.
                if(parseObject.containsKey("module")) {
                    JSONObject moduleObj = parseObject.getJSONObject("module");
                    if (moduleObj.containsKey("subMenu")) {
                        menuData = moduleObj.getJSONArray("subMenu");
                    }
                }
            }catch (Exception e) {
                menuData = JSON.parseArray(result);
            }
            List<MPInputMenuItem> mpInputMenuItemList = new ArrayList<MPInputMenuItem>();
            // With no item array, the menu is returned with its key, interval and timestamp set,
            // but no item list.
            if (menuData == null) {
                return menu;
            }

            for (int i = 0; i < menuData.size(); ++i) {
                // An element that is not a JSON object throws here. The outer catch then returns
                // the menu without any item list.
                JSONObject contentJSONObject = menuData.getJSONObject(i);

                MPInputMenuItem menuItem = new MPInputMenuItem();
                if (contentJSONObject.containsKey("id")) {
                    menuItem.setId(contentJSONObject.getString("id"));
                }

                if (contentJSONObject.containsKey("title")) {
                    menuItem.setTitle(contentJSONObject.getString("title"));
                }

                if (contentJSONObject.containsKey("action")) {
                    menuItem.setAction(contentJSONObject.getString("action"));
                }

                if (contentJSONObject.containsKey("type")) {
                    menuItem.setType(contentJSONObject.getString("type"));
                }

                if (contentJSONObject.containsKey("icon")) {
                    menuItem.setIconUrl(contentJSONObject.getString("icon"));
                }

                // add owner
                menuItem.setOwner(targetId);
                // Each item's owner is set to targetId first; items lacking a title or an action
                // are dropped here.
                if (!TextUtils.isEmpty(menuItem.getTitle()) && !TextUtils.isEmpty(menuItem.getAction())) {
                    mpInputMenuItemList.add(menuItem);
                }
            }

            menu.setMenuItemList(mpInputMenuItemList);


        }catch (Exception e) {
            // Any parse failure is logged at warning level, and the partly filled menu is still
            // returned rather than null.
            MessageLog.w(TAG, "parseJsonToMenu: " + e.toString());
        }
        return menu;
    }
}

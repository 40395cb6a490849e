/*
 * Sends the GIF the user picked in chat input as an expression message, then tells the page's
 * layers that a GIF was sent. The conversation code, data source and item id come from the action
 * data, and a bizType entry can replace the data source. The URL and size come from "itemData"
 * when that key is present. Otherwise the URL comes from the search list stored under the action
 * context's "originData.gifList.list", taken from the entry whose ext id matches. identifier() has
 * to run before handle(), because the stored identifier is passed to MessageSender and stays null
 * until then.
 */
package com.taobao.message.chat.gifsearch;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.datasdk.facade.message.param.ImageParam;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.CommandHandler;
import com.taobao.message.lab.comfrm.inner2.EventHandler;
import com.taobao.message.lab.comfrm.inner2.PageService;
import com.taobao.message.lab.comfrm.inner2.ServiceProvider;
import com.taobao.message.lab.comfrm.support.UserIdentifier;

import java.util.List;
import java.util.Map;

public class GifSendEventHandler implements EventHandler, UserIdentifier {

    /**
     * Name of the NotifyEvent sent to the page's layers after a send; the field is public and not
     * final, so it can be reassigned.
     */
    public static String EVENT_GIF_SENT = "event.chat.input.gifSent";

    private final static String TAG = "GifSendEventHandler";

    /**
     * Filled by identifier() and handed to every MessageSender this handler creates.
     */
    private String mIdentifier;

    @SuppressWarnings("unchecked")
    @Override
    public void handle(Action action, ActionDispatcher actionDispatcher, CommandHandler commandHandler, ServiceProvider serviceProvider) {
        Map data = (Map) action.getData();
        String conversationCode = ValueUtil.getString(data, "conversationCode");
        String dataSource = ValueUtil.getString(data, "dataSource");
        String itemId = ValueUtil.getString(data, "id");

        // When a mapping is found, its dataSourceType overrides the "dataSource" value; a null
        // mapping keeps the value from the data.
        if (data.containsKey("bizType")) {
            Object bizType = data.get("bizType");
            ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance()
                    .getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(String.valueOf(bizType));
            if (null != types) {
                dataSource = types.dataSourceType;
            }
        }

        List<GifSearchModel.GifSearchItem> gifSearchList = null;
        // A missing context key, a missing nested object or a parse error is logged here and
        // leaves gifSearchList null, so the list lookup below is skipped.
        try {
            JSONObject customOriginData = (JSONObject) action.getContext().get("originData");
            JSONObject gifList = customOriginData.getJSONObject("gifList");
            String listStr = gifList.getString("list");
            gifSearchList = JSON.parseArray(listStr, GifSearchModel.GifSearchItem.class);
        } catch (Throwable e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }

        String gifUrl = "";
        int gifWidth = 0;
        int gifHeight = 0;

        // If the "itemData" key exists, the list is never consulted, even when itemData is null or
        // has no url; gifUrl then stays empty and the send is skipped.
        if (data.containsKey("itemData")) {
            JSONObject originData = (JSONObject) data.get("itemData");
            if (originData != null) {
                gifUrl = originData.getString("url");
                gifWidth = originData.getIntValue("width");
                gifHeight = originData.getIntValue("height");
            }
        } else if (!CollectionUtil.isEmpty(gifSearchList)) {
            // The loop does not break, so if several entries share the id, the last one with a
            // non-empty thumbUrl wins; this path never sets a size, so the 80 defaults apply.
            for (GifSearchModel.GifSearchItem item : gifSearchList) {
                JSONObject ext = item.ext;
                String itemIdStr = ValueUtil.getString(ext, "id");
                if (TextUtils.equals(itemIdStr, itemId)) {
                    String thumbUrl = item.thumbUrl;
                    if (!TextUtils.isEmpty(thumbUrl)) {
                        gifUrl = thumbUrl;
                    }
                }
            }
        }

        //default size when missing
        if(gifHeight <= 0) {
            gifHeight = 80;
        }

        if(gifWidth <= 0) {
            gifWidth = 80;
        }

        //if data is incomplete, do not send gif message
        if (TextUtils.isEmpty(conversationCode) ||
                TextUtils.isEmpty(dataSource) ||
                TextUtils.isEmpty(gifUrl)) {
            return;
        }

        if(!TextUtils.isEmpty(gifUrl)) {
            MessageSender messageSender = new MessageSender(-1, conversationCode, mIdentifier, dataSource);
            // The same URL is passed as the first and the last ImageParam argument, with type
            // "gif".
            messageSender.sendExpression(new ImageParam(gifUrl, gifWidth, gifHeight, "gif", gifUrl));
        }

        PageService pageService = serviceProvider.service(PageService.class);
        // The dismiss is skipped without a page service or activity, and notifyDismiss also needs
        // the activity to implement INeedDynamicContainer.
        if (pageService != null && pageService.getActivity() != null) {
            notifyDismiss(pageService.getActivity());
        }
    }

    /**
     * Contexts that don't implement INeedDynamicContainer are ignored without an error.
     */
    private void notifyDismiss(Context context) {
        if (context instanceof INeedDynamicContainer) {
            ((INeedDynamicContainer) context).getDynamicContainer()
                    .getLayerManager()
                    .notifyLayers(new NotifyEvent<>(EVENT_GIF_SENT));
        }
    }

    /**
     * Called by the framework through UserIdentifier; stores the value used by later handle()
     * calls.
     */
    @Override
    public void identifier(String identifier) {
        mIdentifier = identifier;
    }
}

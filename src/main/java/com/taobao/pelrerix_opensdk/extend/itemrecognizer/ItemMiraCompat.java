/*
 * Feeds recognised-goods data and settings to a live-media plugin that is registered on the push
 * instance under the key "mira". handleInitMira must run first, because it creates that plugin and
 * wires a callback that returns the last preview frame. The other methods look the plugin up by
 * the same key and do nothing when it is absent. handleItemsToMira parses a JSON message into
 * ItemPMData, copies each ItemData into an ItemInfo and adds the batch.
 */
package com.taobao.pelrerix_opensdk.extend.itemrecognizer;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.mira.core.context.modle.ItemInfo;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.extend.itemrecognizer.model.ItemData;
import com.taobao.pelrerix_opensdk.extend.itemrecognizer.model.ItemPMData;
import com.taobao.pelrerix_plugin.compat.IMiraCallback;
import com.taobao.pelrerix_plugin.compat.MiraCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;

import java.util.ArrayList;

public class ItemMiraCompat {

    public void handleItemsToMira(String message, LivePushControl livePushControl){
        // fastjson maps the message's keys onto ItemPMData by field name, and only goodList is
        // read here.
        ItemPMData itemPMData = JSON.parseObject(message, ItemPMData.class);
        ArrayList<ItemData> goodList = itemPMData.goodList;
        // An absent or empty list ends the call before the plugin lookup, so the plugin gets no
        // add call at all.
        if (goodList == null || goodList.size() <= 0) {
            return;
        }
        if (livePushControl == null || livePushControl.getLivePushInstance() == null) {
            return;
        }
        int size = goodList.size();
        ArrayList<ItemInfo> itemInfos = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ItemData itemData = goodList.get(i);
            ItemInfo itemInfo = new ItemInfo();
            // ItemInfo holds the id and index as text, so the numbers are turned into strings:
            // itemId 123 becomes "123".
            itemInfo.itemId = itemData.itemId+"";
            itemInfo.categoryId = itemData.categoryId;
            itemInfo.itemName = itemData.itemName;
            itemInfo.goodsIndex = itemData.goodsIndex+"";
            itemInfo.itemPic = itemData.itemPic;
            itemInfo.itemUrl = itemData.itemUrl;
            itemInfo.levelOneCat = itemData.levelOneCat;
            itemInfo.price = itemData.price;
            itemInfo.itemPicList = itemData.itemPicList;
            // skuInfo is copied only when present; otherwise ItemInfo keeps the value its
            // constructor gives it.
            if (itemData.skuInfo != null) {
                itemInfo.skuInfo = itemData.skuInfo;
            }
            itemInfos.add(itemInfo);
        }
        MiraCompat miraCompat = (MiraCompat) livePushControl.getLivePushInstance().findLiveMediaPlugin("mira");
        if (miraCompat != null) {
            // The whole list goes to the plugin in one call, in the same order as goodList.
            miraCompat.addItems(itemInfos,true);
        }
    }

    public void hanldeUpdataTimemovingPM(LivePushControl livePushControl,String itemId,int itemIndex ){
        // Precondition: livePushControl and its push instance must be non-null, because this
        // method reads them without checking.
        MiraCompat miraCompat = (MiraCompat) livePushControl.getLivePushInstance().findLiveMediaPlugin("mira");
        if (miraCompat!=null){
            miraCompat.updataTimemovingPM(itemId,itemIndex);
        }
    }

    public void handleInitMira(LivePushInstance livePushInstance,Context context ,String recognitionKey) {
        // The lookup makes repeat calls harmless: when a plugin is already registered under
        // "mira", it is kept and the new context and key are ignored.
        if (livePushInstance.findLiveMediaPlugin("mira") == null) {
            MiraCompat mMiraCompat = new MiraCompat(context, recognitionKey, Login.getUserId());
            livePushInstance.registerLiveMediaPlugin("mira", mMiraCompat);
            mMiraCompat.setMiraCallback(new IMiraCallback() {
                @Override
                public Bitmap getPostProcessBitmap() {
                    // Supplies the push instance's last preview frame to the plugin on request.
                    if (livePushInstance != null) {
                        return livePushInstance.getLastPreviewFrame();
                    }
                    return null;
                }

                @Override
                public int getPushType() {
                    return 1;
                }
            });
        }
    }

    public void handleAddMiraFrequency(LivePushInstance livePushInstance,int frequency) {
        // The frequency is passed on without a range check, and nothing happens if the plugin has
        // not been registered yet.
        MiraCompat mMiraCompat = (MiraCompat) livePushInstance.findLiveMediaPlugin("mira");
        if (mMiraCompat != null) {
            mMiraCompat.addMiraFrequency(frequency);
        }
    }

}

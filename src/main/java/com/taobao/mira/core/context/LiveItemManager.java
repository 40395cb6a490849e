/*
 * Fetches the goods list for one live id and downloads up to three pictures per item. Each item is
 * reported to a listener on the UI thread once its downloads finish. The constructor starts a
 * worker HandlerThread and sends the network request at once. The success callback hands goodList
 * to addItems, which records the items and posts a message that makes the worker run
 * loadItemBitmaps. Image callbacks count successes and failures on each ItemInfo, and
 * notifyItemLoaded fires when those counts reach the planned download size. After release,
 * addItems returns early.
 */
package com.taobao.mira.core.context;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.mira.core.adapter.AdapterManager;
import com.taobao.mira.core.adapter.image.ImageCallback;
import com.taobao.mira.core.business.items.LiveItemsApi;
import com.taobao.mira.core.business.items.MtopMediaplatformVideoLivedetailQuerySmartItemsRequest;
import com.taobao.mira.core.business.items.MtopMediaplatformVideoLivedetailQuerySmartItemsResponseData;
import com.taobao.mira.core.config.FeatureConfig;
import com.taobao.mira.core.context.modle.ItemInfo;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

import java.util.ArrayList;

public class LiveItemManager implements Handler.Callback {

    private static String TAG = "a";
    private Context context;
    private HandlerThread workerThread;
    private Handler handler;
    private String liveId;
    private MtopMediaplatformVideoLivedetailQuerySmartItemsResponseData response;
    /**
     * Collects the items passed through addItems; containsItem checks it to drop a single
     * already-known item.
     */
    private ArrayList<ItemInfo> items;
    private ItemCallback listener;


    /**
     * The context must be an Activity, because notifyItemLoaded casts it to post onto the UI
     * thread.
     */
    public LiveItemManager(String liveId, Context activityContext) {
        this.context = activityContext;
        this.liveId = liveId;
        items = new ArrayList<>();
        startThread();
    }

    public interface ItemCallback {
        void onItemLoaded(ItemInfo item);
    }

    public void setListener(ItemCallback listener) {
        this.listener = listener;
    }

    private boolean containsItem(ItemInfo item) {
        if (item == null) {
            return false;
        }
        if (this.items == null) {
            return false;
        }
        for (ItemInfo itemInfo : this.items) {
            if (TextUtils.equals(itemInfo.itemId, item.itemId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns early for empty input or after release. Only a one-element batch is checked for an
     * already-known itemId. Only the first getMaxItemSize entries are recorded in this.items: 40
     * items with the default 30 record 30. The message still carries the list exactly as passed.
     */
    public void addItems(ArrayList<ItemInfo> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        if (handler == null) return;
        if (workerThread == null) return;

        if (items.size() == 1 && containsItem(items.get(0))) {
            return;
        }

        int maxSize = FeatureConfig.getMaxItemSize();
        if (items.size() > maxSize) {
            for (int i = 0; i < maxSize; i++) {
                this.items.add(items.get(i));
            }
        } else {
            this.items.addAll(items);
        }

        // Code 1000 is the only code handleMessage acts on. Sending through the handler moves
        // picture loading from the caller's thread onto the worker thread.
        Message message = Message.obtain();
        message.what = 1000;
        message.obj = items;

        handler.sendMessage(message);
    }

    /**
     * Pending messages are removed before the looper quits. Both fields are nulled so that later
     * addItems calls return early.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1000) {
            if (msg.obj instanceof ArrayList) {
                ArrayList<ItemInfo> items = (ArrayList<ItemInfo>) msg.obj;
                loadItemBitmaps(items);
            }

        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    private void notifyItemLoaded(final ItemInfo item) {
        // An item with no bitmaps is not reported, so an item whose downloads all failed stays
        // silent.
        if (item == null || item.itemBitmaps.isEmpty()) return;

        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onItemLoaded(item);
                    }
                }
            });
        }

    }

    /**
     * Items whose categoryId is zero or less are skipped. With a picture list, up to three
     * downloads run and the item is reported once all of them finish. With only itemPic, one
     * download runs and the item is reported on success.
     */
    private synchronized void loadItemBitmaps(ArrayList<ItemInfo> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            final ItemInfo item = items.get(i);
            if (item.categoryId <= 0) {
                continue;
            }

            if (item.itemBitmaps == null) {
                item.itemBitmaps = new ArrayList<>();
            }
            if (item.itemPicList != null && item.itemPicList.size() > 0) {

                // at most three pictures are downloaded per item
                int downloadSize = item.itemPicList.size() > 3 ? 3 : (item.itemPicList.size());
                // The planned count lets isBitmapLoaded tell when the last callback arrives. With
                // 5 pictures, downloadSize is 3, and two successes plus one failure sum to 3, so
                // the item is reported with 2 bitmaps.
                item.setDownloadPicSize(downloadSize);

                for (int p = 0; p < downloadSize; p++) {

                    // With no image loader no callback ever comes, so the item is never reported.
                    if (AdapterManager.getInstance().getImageLoader() != null) {
                        AdapterManager.getInstance().getImageLoader().loadImage(item.itemPicList.get(p), new ImageCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                item.itemBitmaps.add(bitmap);

                                item.bitmapLoadSuccessCnt += 1;

                                if (item.isBitmapLoaded()) {
                                    notifyItemLoaded(item);
                                }
                            }


                            @Override
                            public void onFailure() {
                                item.bitmapLoadFailCnt += 1;

                                if (item.isBitmapLoaded()) {
                                    notifyItemLoaded(item);
                                }
                            }
                        });
                    }

                }
            } else if (!TextUtils.isEmpty(item.itemPic) && AdapterManager.getInstance().getImageLoader() != null) {

                // This single-picture path reports on success without touching the counters. A
                // failure leaves the item unreported.
                AdapterManager.getInstance().getImageLoader().loadImage(item.itemPic, new ImageCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        item.itemBitmaps.add(bitmap);
                        notifyItemLoaded(item);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        }
    }


    /**
     * The handler must exist before requestItems runs, because the network callback calls
     * addItems, which returns early while the handler is null.
     */
    private void startThread() {
        workerThread = new HandlerThread("LiveItemManager-Thread");
        workerThread.start();
        handler = new Handler(workerThread.getLooper(), this);

        requestItems();
    }

    /**
     * Asks for all goods of liveId. onError and onSystemError do nothing, so a failed request
     * loads no items.
     */
    private void requestItems() {
        MtopMediaplatformVideoLivedetailQuerySmartItemsRequest request = new MtopMediaplatformVideoLivedetailQuerySmartItemsRequest();
        request.setLiveId(liveId);
        request.setReceiveAllGoods(true);

        LiveItemsApi.fetch(request, new INetworkListener() {
            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                if (netResponse != null && netResponse.getDataJsonObject() != null) {
                    // fastjson re-parses the data JSON into the response class. addItems ignores a
                    // null or empty goodList.
                    response = JSONObject.parseObject(netResponse.getDataJsonObject().toString(), MtopMediaplatformVideoLivedetailQuerySmartItemsResponseData.class);
                    if (response == null) return;
                    addItems(response.goodList);
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {

            }
        });
    }
}

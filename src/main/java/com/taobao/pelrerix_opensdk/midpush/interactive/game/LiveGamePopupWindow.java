/*
 * Popup that lets the anchor pick a game material and launch it. Showing it chains two requests:
 * first the category list, then the materials of the first category, which fill the grid through
 * GameItemAdapter. Clicking an item either uses the cached, unzipped material folder or downloads
 * and unzips it first and then repeats the click. The folder's GameConfig.json is parsed off the
 * main thread before a confirm dialog appears. Confirming posts the wait-start event with the
 * item, and this window, registered with EventCenter from construction until dismiss, closes
 * itself on that event.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valtebex.core.event.center.EventCenter;
import com.valtebex.core.event.center.EventObserver;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialCategoryListRequest;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialListRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialTypeResultModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.GameItemAdapter;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.SerializableMap;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBResponse;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

public class LiveGamePopupWindow extends LiveBasePopupWindow implements EventObserver, GameItemAdapter.OnItemClickListener {

    private static final String TAG = "LiveGamePopupWindow";
    private GameItemAdapter mAdapter;
    private FrameLayout mContentView;
    private GridView mGridView;
    private TextView mTvResult;
    /**
     * Holds the id returned by the most recent download start, and is -1 before any download; the
     * previous value is handed back in the call made just before each new download starts.
     */
    private int mLastDownloadId = -1;

    /**
     * Registering here and unregistering in dismiss ties the event subscription to the window's
     * lifetime rather than to each show.
     */
    public LiveGamePopupWindow(Context context) {
        super(context);
        EventCenter.getInstance().registerObserver(this);
    }

    @Override
    public void dismiss() {
        // Unregister before closing so the wait-start event no longer reaches a closed window.
        EventCenter.getInstance().unregisterObserver(this);
        super.dismiss();
    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.interactive_games_layout, null);
        mGridView = (GridView) mContentView.findViewById(R.id.game_items_layout);
        mTvResult = (TextView) mContentView.findViewById(R.id.tv_result);
        mTvResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the picker and requests, through an event carrying the intent, an in-app
                // web layer showing the ranking page for the current anchor's account.
                dismiss();
                Intent intent = new Intent();
                //在应用内打开h5页
                Bundle bundle = new Bundle();
                SerializableMap styleParams = new SerializableMap();
                Map<String, String> map = new HashMap<>();
                map.put("url", TaoLiveOrangeConfig.getGameRankingListUrl(LiveDataHolder.getVideoInfo().broadCaster.accountId));
                // Layer height keeps a 750:1000 width-to-height ratio in integer math, for example
                // a 1080 px wide screen gives 1080*1000/750 = 1440, and y becomes -1440.
                int height = DisplayUtils.getScreenWidth() * 1000 / 750;
                map.put("height", String.valueOf(height));
                map.put("y", String.valueOf(-height));
                styleParams.setMap(map);
                bundle.putSerializable("styleParams", styleParams);
                intent.putExtras(bundle);
                EventCenter.getInstance().postEvent("gardelix_anchor_tool_open_web_layer", intent);
            }
        });
        return mContentView;
    }

    @Override
    public void show() {
        super.show();
        // Each show re-queries, so the grid reflects the server list at that moment.
        queryGameCategoryList();
    }

    /**
     * First request of the chain; only the first category returned is used, and an empty or
     * unparsable reply silently leaves the grid empty.
     */
    private void queryGameCategoryList() {
        MaterialCategoryListRequest request = new MaterialCategoryListRequest();
        request.setTemplateId(156002);
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null)
                    return;
                MaterialTypeResultModel result = response.data.toJavaObject(MaterialTypeResultModel.class);
                if (result == null || result.model == null || result.model.isEmpty())
                    return;
                queryGameList(result.model.get(0).categoryId);
            }

            @Override
            public void onError(TBResponse response) {
                // Falls back to a fixed message when there is no response object at all.
                ToastUtils2.showToast(getContext(), response != null ? response.errorMsg : "获取游戏列表失败");
            }
        }, request);
    }

    /**
     * Second request of the chain, sent with the chosen category id, the same template id as the
     * category query, and the version value from MediaChainEngine.
     */
    private void queryGameList(long categoryId) {
        MaterialListRequest request = new MaterialListRequest();
        request.setTemplateId(156002);
        request.setCategoryId(categoryId);
        request.setVersion(MediaChainEngine.getVersion(1, 0));
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null)
                    return;
                MaterialDataResultModel model = response.data.toJavaObject(MaterialDataResultModel.class);
                if (model == null || model.model == null || model.model.isEmpty())
                    return;
                // A new adapter replaces any earlier one, with this window as the item click
                // listener.
                mAdapter = new GameItemAdapter(getContext(), model.model, LiveGamePopupWindow.this);
                mGridView.setAdapter(mAdapter);
            }

            @Override
            public void onError(TBResponse response) {

            }
        }, request);
    }

    @Override
    public void onClick(MaterialDataResultModel.MaterialDataItemInfo itemInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("materialId", String.valueOf(itemInfo.getTid()));
        // Tracking is sent on every call, including the replay made after a download finishes.
        UTTracker.sendButtonClickEventWithMap("Page_Trace_Anchor_Live", "LinkGame_Material", params);
        String filePath = FileHelper.resolvePath(FileHelper.getBaseDir(mContext) + File.separator + itemInfo.getResourceUrl().hashCode());
        if (new File(filePath).exists()) {
            // The task reads GameConfig.json from inside this folder.
            itemInfo.file = filePath;
            new LoadGameConfigTask(mContext, itemInfo).execute();
        } else {
            getVideoMaterialContent(itemInfo);
        }
    }

    /**
     * Shows a loading dialog and downloads the zip from the resource URL. It then unzips the zip
     * into the same hash-named folder that onClick checks and calls onClick again, so the cached
     * branch is taken. The dialog is closed on success, on an unzip failure and on a download
     * error.
     */
    private void getVideoMaterialContent(final MaterialDataResultModel.MaterialDataItemInfo itemInfo) {
        final Dialog dialog = new Dialog(mContext, R.style.talent_daren_dialog);
        dialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_download_resource, null));
        dialog.show();
        final String url = itemInfo.getResourceUrl();
        com.taobao.downloader.b_2.a().a(mLastDownloadId);
        String downloadLog = "getVideoMaterialContent:download url:" + url;
        // The returned id is kept so the next download can pass it in the call just above.
        mLastDownloadId = com.taobao.downloader.b_2.a().a(url, "anchor", new com.taobao.downloader.c.a_2() {
            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onFinish(boolean isSuccess) {
            }

            @Override
            public void onDownloadFinish(String s, String filePath) {
                String finishLog = "getVideoMaterialContent:download url finish:" + filePath;
                try {
                    // Must match the path built in onClick, otherwise the replayed click would
                    // start another download.
                    String newPath = FileHelper.resolvePath(FileHelper.getBaseDir(mContext) + File.separator + url.hashCode());
                    FileHelper.unzip(filePath, newPath);
                    File zipDir = new File(newPath);
                    // The click is replayed only when the unzipped folder exists, and it runs on
                    // the Activity's UI thread, so mContext must be an Activity.
                    if (zipDir.exists()) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onClick(itemInfo);
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (Throwable throwable) {
                    // Any failure here, including an unzip error or a failed cast of mContext,
                    // shows a toast and closes the loading dialog.
                    throwable.printStackTrace();
                    Log.e(TAG, "unzip exception:" + throwable.toString());
                    ToastUtils2.showToast(getContext(), "游戏素材解析失败");
                    dialog.dismiss();
                }
            }

            @Override
            public void onDownloadError(String s, int code, String msg) {
                String errorLog = "getVideoMaterialContent:download url error:" + s + ":" + code + ":" + msg;
                // A failed download only toasts and closes the dialog; tapping the item again
                // starts a new attempt.
                ToastUtils2.showToast(getContext(), "游戏素材下载失败");
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onEvent(String event, Object obj) {
        // The confirm dialog posts this event once a game is chosen, so the picker closes then;
        // any other sender of the same event closes it too.
        if ("gardelix_anchor_live_game_wait_start".equals(event)) {
            dismiss();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_live_game_wait_start"};
    }

    /**
     * Static nested task that holds the context only through a weak reference, so a pending task
     * does not keep it reachable; if the context has been collected when the task finishes, no
     * dialog is shown.
     */
    private static class LoadGameConfigTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<Context> contextRef;
        private MaterialDataResultModel.MaterialDataItemInfo itemInfo;

        public LoadGameConfigTask(Context context, MaterialDataResultModel.MaterialDataItemInfo itemInfo) {
            this.contextRef = new WeakReference<>(context);
            this.itemInfo = itemInfo;
        }

        /**
         * Fills itemInfo.extend.gameConfig from the folder's GameConfig.json. Any exception, such
         * as a missing file or invalid JSON, is swallowed. The finally block then makes sure
         * extend and gameConfig are non-null, falling back to a GameConfig whose limits are both
         * 0.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            FileInputStream fileInputStream = null;
            FileChannel fileChannel = null;
            try {
                File configFile = new File(itemInfo.file, GameConfig.JSON_FILE_NAME);
                fileInputStream = new FileInputStream(configFile);
                fileChannel = fileInputStream.getChannel();
                // The buffer is sized to the file's length, and its backing array is what gets
                // parsed.
                ByteBuffer buffer = ByteBuffer.allocate((int) fileChannel.size());
                fileChannel.read(buffer);
                byte[] configData = buffer.array();
                // The item may arrive without extend, so it is created before the config is stored
                // in it.
                if (itemInfo.extend == null) {
                    itemInfo.extend = new MaterialDataResultModel.MaterialExtendInfo();
                }
                itemInfo.extend.gameConfig = JSON.parseObject(configData, GameConfig.class);
            } catch (Exception e) {
                //ignore
            } finally {
                try {
                    // The channel is closed before its stream, and errors from closing are
                    // ignored.
                    if (fileChannel != null)
                        fileChannel.close();
                    if (fileInputStream != null)
                        fileInputStream.close();
                } catch (Exception ex) {
                    //ignore
                }
                // 配置缺失或解析失败时使用默认配置
                if (itemInfo.extend == null) {
                    itemInfo.extend = new MaterialDataResultModel.MaterialExtendInfo();
                }
                if (itemInfo.extend.gameConfig == null) {
                    itemInfo.extend.gameConfig = new GameConfig();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground has guaranteed a non-null gameConfig.
            showConfirmDialog(aVoid);
        }

        /**
         * Asks the anchor to confirm the launch. Confirming posts the wait-start event carrying
         * itemInfo with its config, which also closes the picker window. Outside touches don't
         * dismiss the dialog and the close view is hidden, leaving the two buttons to end it.
         */
        protected void showConfirmDialog(Void aVoid) {
            Context context = contextRef.get();
            if (context == null)
                return;
            final ConfirmPopupWindow dialog = new ConfirmPopupWindow(context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.hideCloseView();
            dialog.setTitle("确定发起游戏");
            dialog.setDesc("确定发起后，你的直播间观众都将收到游戏邀请");
            dialog.setPositiveBtn("确定", new ConfirmPopupWindow.ButtonClickListener() {
                @Override
                public void onBtnClicked(View v) {
                    dialog.dismiss();
                    EventCenter.getInstance().postEvent("gardelix_anchor_live_game_wait_start", itemInfo);
                }
            });
            dialog.setNegativeBtn("取消", new ConfirmPopupWindow.ButtonClickListener() {
                @Override
                public void onBtnClicked(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

}

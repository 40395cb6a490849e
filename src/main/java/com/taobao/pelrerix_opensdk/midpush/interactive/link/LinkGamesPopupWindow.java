/*
 * Offers link games in a grid popup and starts the game the host picks. Each show chains two
 * requests: the category list for a fixed template, then the materials of the first category,
 * which fill a GameItemAdapter. A click first checks the peer's capabilities from setLinkInfo,
 * then looks for an unzipped copy of the material in the cache directory, named by the hash of its
 * resource URL. If found, a confirm dialog posts a start event with the item. If not, the material
 * is downloaded and unzipped to that same path, and onClick runs again on the UI thread.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.valtebex.core.event.bus.EventCenter;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialCategoryListRequest;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialListRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialTypeResultModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 连麦游戏
 */

public class LinkGamesPopupWindow extends LiveBasePopupWindow implements GameItemAdapter.OnItemClickListener {

    private static final String TAG = "LinkGamesPopupWindow";

    private FrameLayout mContentView;

    private GridView mGridView;

    private GameItemAdapter mAdapter;

    /**
     * The peer's capabilities, set through setLinkInfo. While it is null, every game click is
     * rejected with a toast.
     */
    private ConnectingModel mConnectingModel;

    /**
     * The id returned when the last download started, -1 before any. It is handed back to the
     * downloader just before the next download starts.
     */
    private int mLastDownloadId = -1;

    public LinkGamesPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        mContentView=(FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.link_games_layout,null);
        mGridView = (GridView) mContentView.findViewById(R.id.game_items_layout);
        return mContentView;
    }

    public void setLinkInfo(ConnectingModel model) {
        this.mConnectingModel = model;
    }

    @Override
    public void show() {
        super.show();
        // The grid is refilled on every show, and a new adapter replaces the old one once the
        // material list arrives.
        queryGameCategoryList();
        UTTracker.sendShowEvent("Page_Trace_Anchor_Live", "LinkGame", null);
    }

    /**
     * 查询游戏分类列表接口
     */
    private void queryGameCategoryList() {
        MaterialCategoryListRequest request = new MaterialCategoryListRequest();
        // Both requests use this same template id, so the category and the materials come from the
        // same set.
        request.setTemplateId(132001L);
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    return;
                }
                MaterialTypeResultModel model = response.data.toJavaObject(MaterialTypeResultModel.class);
                if (model == null || model.model == null || model.model.isEmpty()) {
                    return;
                }
                // Only the first category returned is ever listed; the others are ignored.
                queryGameList(model.model.get(0).categoryId);
            }

            @Override
            public void onError(TBResponse response) {
                // Shows the server's error message when a response exists, and a fixed message
                // otherwise.
                ToastUtils2.showToast(getContext(), response != null ? response.errorMsg : "获取游戏列表失败");
            }
        }, request);
    }

    private void queryGameList(long categoryId) {

        MaterialListRequest request = new MaterialListRequest();
        request.setTemplateId(132001L);
        request.setCategoryId(categoryId);
        request.setVersion(MediaChainEngine.getVersion(1, 0));
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    return;
                }
                MaterialDataResultModel model = response.data.toJavaObject(MaterialDataResultModel.class);
                if (model == null || model.model == null || model.model.isEmpty()) {
                    return;
                }
                // This window is the click listener, so taps on grid items come back to onClick.
                mAdapter = new GameItemAdapter(getContext(), model.model, LinkGamesPopupWindow.this);
                mGridView.setAdapter(mAdapter);
            }

            @Override
            public void onError(TBResponse response) {

            }
        }, request);
    }

    @Override
    public void onClick(final MaterialDataResultModel.MaterialDataItemInfo item) {
        Map<String, String> map = new HashMap<>();
        map.put("materialId", item.getTid() + "");
        UTTracker.sendExposureEvent("Page_Trace_Anchor_Live", "LinkGame_Material", map);
        // Rejects the game if there is no link info, if the peer lacks game support, or if the
        // material needs a newer engine: materialVersion 3 against a peer bRaceVersion of 2 shows
        // the toast.
        if (mConnectingModel == null || !mConnectingModel.bGameSupport
                || item.materialVersion > mConnectingModel.bRaceVersion) {
            ToastUtils2.showToast(mContext, "对方机型/版本不支持该游戏");
            return;
        }
        // The cache path depends only on the resource URL's hashCode. onDownloadFinish computes
        // the same path, so the onClick it triggers finds the unzipped files here.
        final String fileZipName = FileHelper.resolvePath(FileHelper.getCacheDir(mContext) + File.separator + item.getResourceUrl().hashCode());
        if (new File(fileZipName).exists()) {
            // The unzipped path is set on the item before the start event is posted, so the
            // event's receivers get the local files.
            item.file = fileZipName;
            final Dialog dialog = new Dialog(getContext(), R.style.talent_daren_dialog);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_dialog_start_link_game, null);
            view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LinkGamesPopupWindow.this.dismiss();
                    EventCenter.getInstance().postEvent("gardelix_anchor_link_game_start", item);
                    Map<String, String> map = new HashMap<>();
                    map.put("materialId", item.getTid() + "");
                    UTTracker.sendExposureEvent("Page_Trace_Anchor_Live", "LinkGame_Start", map);
                }
            });
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            dialog.show();
        } else {
            getVideoMaterialContent(item);
        }
    }

    /**
     * 下载游戏素材
     */
    private void getVideoMaterialContent(MaterialDataResultModel.MaterialDataItemInfo item) {
        // A blocking progress dialog stays up until a download error, an unzip failure, or the
        // re-run of onClick after unzipping.
        final Dialog dialog = new Dialog(mContext, R.style.talent_daren_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_download_resource, null);
        dialog.setContentView(view);
        dialog.show();
        final String url = item.getResourceUrl();
        // The previous download's id is passed back before a new one starts, so repeated clicks
        // don't stack up downloads.
        com.taobao.downloader.b_2.a().a(mLastDownloadId);
        String startMessage = "getVideoMaterialContent:download url:" + url;
        mLastDownloadId = com.taobao.downloader.b_2.a().a(url, "anchor", new com.taobao.downloader.c.a_2() {
            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadError(String url, int rc, String msg) {
                String errorMessage = "getVideoMaterialContent:download url error:" + url + ":" + rc + ":" + msg;
                ToastUtils2.showToast(getContext(), "游戏素材下载失败");
                dialog.dismiss();
            }

            @Override
            public void onDownloadFinish(String downloadUrl, String filepath) {
                String finishMessage = "getVideoMaterialContent:download url finish:" + filepath;
                try {
                    // This must match the path computed in onClick, otherwise the re-run would not
                    // find the files and would start downloading again.
                    final String fileZipName = FileHelper.resolvePath(FileHelper.getCacheDir(mContext) + File.separator + url.hashCode());
                    FileHelper.unzip(filepath, fileZipName);
                    if (new File(fileZipName).exists()) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Running onClick again repeats the peer check and now takes the
                                // cached branch, opening the confirm dialog.
                                LinkGamesPopupWindow.this.onClick(item);
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e(TAG, "unzip exception:" + e.toString());
                    ToastUtils2.showToast(getContext(), "游戏素材解析失败");
                    dialog.dismiss();
                }
            }

            @Override
            public void onFinish(boolean success) {

            }
        });
    }
}

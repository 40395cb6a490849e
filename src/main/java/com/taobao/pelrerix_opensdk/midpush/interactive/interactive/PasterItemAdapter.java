/*
 * Lists downloadable material items in a RecyclerView and applies the one the user taps. A tap
 * selects the item and looks in the cache for its unzipped folder, named by the hash of its
 * resource URL. If the folder is there, its path goes to the host through InteractiveCardCallback.
 * Otherwise the zip is downloaded and unzipped there, and the tap is replayed if the item is still
 * selected. The selection, a loading flag and the id of the running download are shared by
 * binding, clicks and download callbacks. The context must be an Activity.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.interactive;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.pelrerix_common.utils.FileUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.InteractiveCardCallback;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PasterItemAdapter extends RecyclerView.Adapter<PasterItemAdapter.PasterVH> {

    /**
     * -1 means nothing is selected. Rows compare their position against it when binding, and the
     * download replay checks it against the list size first.
     */
    private int mSelectedPosition = -1;
    private ArrayList<MaterialDataResultModel.MaterialDataItemInfo> mMaterialDataItemInfos;
    /**
     * True while the selected item's download runs; it shows the progress bar on that row only.
     */
    private boolean mLoading = false;
    private Context mContext;
    /**
     * Id of the latest fetch, cancelled when the next download starts, so only the newest
     * selection keeps downloading. Starts at -1, which is what the first cancel call receives.
     */
    private int mLastDownloadId = -1;

    public PasterItemAdapter(Context context, ArrayList<MaterialDataResultModel.MaterialDataItemInfo> datas) {
        this.mMaterialDataItemInfos = datas;
        mContext = context;
        // Stable ids are turned on, but getItemId returns the position, so an id follows the slot
        // rather than the item.
        setHasStableIds(true);
    }

    /**
     * Only swaps the list. It neither notifies the RecyclerView nor resets mSelectedPosition, so
     * the caller must refresh, and the old index stays selected.
     */
    public void updateData(ArrayList<MaterialDataResultModel.MaterialDataItemInfo> datas) {
        mMaterialDataItemInfos = datas;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public PasterVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(parent, R.layout.taopai_paster_item);
        return new PasterVH(view);
    }

    /**
     * Reports an empty path to the host, then clears the selection and rebinds every row. This is
     * the only way to deselect, since tapping the selected row is ignored.
     */
    public void cleanSelected() {
        if (mContext instanceof InteractiveCardCallback) {
            ((InteractiveCardCallback)mContext).onInteractiveCardClick("");
        }
        mSelectedPosition = -1;
        notifyDataSetChanged();
    }

    private View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(PasterVH holder, int position) {
        MaterialDataResultModel.MaterialDataItemInfo info = mMaterialDataItemInfos.get(position);
        holder.onBind(info, mSelectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return mMaterialDataItemInfos == null ? 0 : mMaterialDataItemInfos.size();
    }

    /**
     * The cache folder is named by resourceUrl.hashCode(); for example, a hash of 12345 gives a
     * folder ending in /12345. onBind and the unzip step build the same path, so the three must
     * stay in step.
     */
    private void onItemClick(final MaterialDataResultModel.MaterialDataItemInfo itemInfo) {
        //素材已解压则直接回调，否则先下载
        final String file = FileUtils.checkDirectoryPath(FileUtils.getCacheFile(mContext) + File.separator + itemInfo.getResourceUrl().hashCode());
        // Already unzipped: on the UI thread the host gets the folder path, the apply event is
        // logged if the host takes callbacks, and the loading state is cleared on the selected
        // row.
        if (new File(file).exists()) {
            Log.d("PasterItemAdapter", "onItemClick:file exists:" + file);
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mContext instanceof InteractiveCardCallback) {
                        ((InteractiveCardCallback)mContext).onInteractiveCardClick(file);
                        utMaterial(itemInfo, 2101);
                    }
                    mLoading = false;
                    notifyItemChanged(mSelectedPosition);
                }
            });

        } else {
            Log.d("PasterItemAdapter", "onItemClick:file not exists:" + file);
            // Not cached: starts the download and shows the progress bar on the selected row.
            // onDownloadFinish replays this method once the folder exists.
            getVideoMaterialContent(mContext, itemInfo);
            mLoading = true;
            notifyItemChanged(mSelectedPosition);
        }
    }

    /**
     * The event id tells the two uses apart. onItemClick logs 2101 when a material is applied, and
     * onBind logs 2201 each time a row binds, so rows that rebind while scrolling log again.
     */
    private void utMaterial(MaterialDataResultModel.MaterialDataItemInfo itemInfo, int eventId) {
        Map<String, String> utMap = new HashMap<>();
        utMap.put("bizScene", "taobaolive");
        utMap.put("mediaType", "live");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("material_type", itemInfo.getMaterialType());
        jsonObject.put("material_id", itemInfo.getTid());
        utMap.put("materialItems", jsonObject.toJSONString());
        UT.utCustom("Page_TaobaoLiveWatch_On", eventId, "TaoPai", "Material", "", utMap);
    }

    private void getVideoMaterialContent(final Context context, final MaterialDataResultModel.MaterialDataItemInfo itemInfo) {
        Log.d("PasterItemAdapter", "getVideoMaterialContent");
        final String downloadUrl = itemInfo.getResourceUrl();
        Downloader downloader = Downloader.getInstance();
        // Cancels the previous fetch first, so a quick second tap does not leave two downloads
        // running.
        downloader.cancel(mLastDownloadId);
        Log.d("PasterItemAdapter", "getVideoMaterialContent:download url:" + downloadUrl);
        mLastDownloadId = downloader.fetch(downloadUrl, "anchor", new DownloadListener() {
            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onDownloadError(String url, int i, String msg) {
                Log.d("PasterItemAdapter", "getVideoMaterialContent:download url error:" + url + ":" + i + ":" + msg);
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the loading flag is cleared and the item stays selected.
                        // To retry, the user taps another item and then this one again.
                        mLoading = false;
                        notifyItemChanged(mSelectedPosition);
                    }
                });
            }

            @Override
            public void onDownloadFinish(String url, String zipFile) {
                Log.d("PasterItemAdapter", "getVideoMaterialContent:download url finish:" + zipFile);
                try {
                    // Unzips into the same hash-named folder that onItemClick looks for.
                    String file = FileUtils.checkDirectoryPath(FileUtils.getCacheFile(context)+ File.separator + downloadUrl.hashCode());
                    FileUtils.unZipFolder(zipFile, file);
                    File file1 = new File(file);
                    if (file1.exists()) {
                        Log.d("PasterItemAdapter", "getVideoMaterialContent:unzip file exsits");
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Applied only while this item is still the selected one.
                                if (mSelectedPosition >= 0 && mSelectedPosition < getItemCount()
                                        && itemInfo.getResourceUrl().equals(mMaterialDataItemInfos.get(mSelectedPosition).getResourceUrl())) {
                                    // Replays the click, which now finds the folder and hands its
                                    // path to the host.
                                    onItemClick(itemInfo);
                                }
                            }
                        });
                    }
                }catch (Throwable e) {
                    // An error while unzipping is only logged, and the host is not called.
                    e.printStackTrace();
                    Log.e("PasterItemAdapter", "unzip exception:" + e.toString());
                }

            }

            @Override
            public void onFinish(boolean b) {

            }
        });
    }

    /**
     * Holds one row's views and turns a tap anywhere on the row into a selection change.
     */
    public class PasterVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TUrlImageView icon;
        public ProgressBar pb;
        public ImageView status;
        public ImageView goods;

        public PasterVH(View itemView) {
            super(itemView);
            icon = (TUrlImageView) itemView.findViewById(R.id.icon);
            pb = (ProgressBar) itemView.findViewById(R.id.tp_record_pb);
            status = (ImageView) itemView.findViewById(R.id.status);
            goods = (ImageView) itemView.findViewById(R.id.tp_scence);

            itemView.setOnClickListener(this);
        }

        /**
         * The status icon shows when the row is selected or its material isn't downloaded yet, and
         * it is activated only when selected. For example, a downloaded, unselected item hides it,
         * while an undownloaded, unselected one shows it inactive.
         */
        public void onBind(MaterialDataResultModel.MaterialDataItemInfo item, boolean isSelect) {
            boolean isCompose = false;
            String file = FileUtils.checkDirectoryPath(FileUtils.getCacheFile(mContext)+ File.separator + item.getResourceUrl().hashCode());
            if (new File(file).exists()) {
                isCompose = true;
            }
            if (isSelect || !isCompose) {
                status.setVisibility(View.VISIBLE);
            } else {
                status.setVisibility(View.GONE);
            }
            status.setActivated(isSelect);
            goods.setVisibility(View.GONE);
            // The progress bar appears only on the selected row while its download runs.
            pb.setVisibility(isSelect && mLoading ? View.VISIBLE : View.GONE);
            icon.asyncSetImageUrl(item.getLogoUrl());
            utMaterial(item, 2201);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A row that has no adapter position, such as one being removed, is ignored.
            if (-1 == position) return;
            // Re-tapping the selected row does nothing; cleanSelected is the way to clear it.
            if (mSelectedPosition == position)  return;

            int lastSelectPositio = mSelectedPosition;
            mSelectedPosition = position;
            // Rebinds the previous row so it loses its selected look. The new row is rebound
            // inside onItemClick.
            notifyItemChanged(lastSelectPositio);
            MaterialDataResultModel.MaterialDataItemInfo itemInfo = mMaterialDataItemInfos.get(position);
            onItemClick(itemInfo);

            Map<String, String> utMap = new HashMap<>();
            utMap.put("atmosphereid", String.valueOf(itemInfo.getTid()));
            UT.utClick("Page_TaobaoLive_HomePage_Anchor", "Atmosphere_CLK", utMap);
        }
    }
}

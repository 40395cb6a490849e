/*
 * Shows a grid of downloadable material items, tracks which one is selected, and fetches, unzips
 * and applies the chosen material. A tap on a row records the new selection, notifies the chooser
 * callback and calls onItemClick, which either hands the cached folder to the hosting Activity or
 * starts a download. One selected position and one loading flag are shared by all rows, so the
 * spinner only appears on the selected row. When a download finishes and unzips, onItemClick runs
 * again for the still-selected item and this time takes the cached-folder path. The context must
 * be an Activity, since every result is posted through runOnUiThread on a cast to Activity.
 */
package com.taobao.pelrerix_opensdk.extend.interactiveCard;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.callback.DownloadListener;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.InteractiveCardCallback;
import com.taobao.pelrerix_opensdk.midpush.MaterialType;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PasterItemAdapter extends RecyclerView.Adapter<PasterItemAdapter.PasterVH> {
    private static final String TAG = "PasterItemAdapter";
    /**
     * Backing list, null until data arrives, in which case getItemCount reports zero; updateData
     * replaces the reference rather than copying it.
     */
    private ArrayList<MaterialDataResultModel.MaterialDataItemInfo> mMaterialDataItemInfos;

    /**
     * Index of the selected row, or -1 for none; onBind compares it with each position to decide
     * the check mark and the spinner.
     */
    private int mSelectedPosition = -1;
    /**
     * True while the selected item's download is running; it belongs to the selection, not to any
     * one item.
     */
    private boolean mLoading = false;

    private static final int UN_DOWNLOAD = 0;
    private static final int DOWNLOADED = 1;

    /**
     * Id of the latest download, passed to cancel before the next one starts; it stays -1 until
     * the first download.
     */
    private int mLastDownloadId = -1;

    private MaterialType mMaterialType;

    private onPasterChooseInterface mOnPasterChooseInterface;

    private Context mContext;

    public PasterItemAdapter(final Context context, final ArrayList<MaterialDataResultModel.MaterialDataItemInfo> materialDataItemInfos, final MaterialType materialType, onPasterChooseInterface onPasterChooseInterface) {
        mMaterialDataItemInfos = materialDataItemInfos;
        mMaterialType = materialType;
        mOnPasterChooseInterface = onPasterChooseInterface;
        mContext = context;
        setHasStableIds(true);
    }

    public void updateData(final ArrayList<MaterialDataResultModel.MaterialDataItemInfo> materialDataItemInfos) {
        // Only swaps the reference; the caller must call a notify method afterwards, as
        // PasterPageContentView does with notifyDataSetChanged.
        mMaterialDataItemInfos = materialDataItemInfos;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an item's id changes whenever items shift in the list.
        return position;
    }

    @Override
    public PasterVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View result;
        result = inflate(parent, R.layout.taolive_anchor_paster_item);
        return new PasterVH(result);
    }

    public void cleanSelected() {
        if (mSelectedPosition != -1) {
            // The old index is kept before the reset so that row is redrawn without its check mark
            // and spinner.
            int currentPos = mSelectedPosition;
            mSelectedPosition = -1;
            notifyItemChanged(currentPos);
        }
    }

    private View inflate(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(PasterVH holder, int position) {
        holder.onBind(mMaterialDataItemInfos.get(position), mSelectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return mMaterialDataItemInfos == null ? 0 : mMaterialDataItemInfos.size();
    }

    private void onItemClick(final MaterialDataResultModel.MaterialDataItemInfo materialDataItemInfo) {
        // Materials are unpacked into a cache folder keyed by the resource url's hash
        String fileDir = FileHelper.createDir(FileHelper.getCacheDir(mContext) + File.separator + materialDataItemInfo.getResourceUrl().hashCode());
        // Both branches refresh mSelectedPosition, which is how the newly tapped row gets redrawn
        // with its check mark and spinner state.
        File dir = new File(fileDir);
        boolean exists = dir.exists();
        if (exists) {
            final String filePath = fileDir;
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The folder path is handed over only when the context implements
                    // InteractiveCardCallback; otherwise nothing is applied, but the spinner is
                    // still cleared.
                    if(mContext instanceof InteractiveCardCallback){
                        ((InteractiveCardCallback)mContext).onInteractiveCardClick(filePath);
                        utMaterial(materialDataItemInfo, 2101);
                        InteractiveUTUtils.interactItemCLKReport(materialDataItemInfo.getTid());
                    }
                    mLoading = false;
                    notifyItemChanged(mSelectedPosition);
                    // Sets a per-user preference flag, keyed by the login user id, once a cached
                    // material has been handled.
                    PreferenceUtils.putBoolean(mContext, "isBeautyEffect" + Login.getUserId(), true);
                }
            });

        } else {
            // A failed download clears mLoading and hides the spinner again.
            getVideoMaterialContent(mContext, materialDataItemInfo);
            mLoading = true;
            notifyItemChanged(mSelectedPosition);
        }
    }

    /**
     * Packs the item's type and id as a JSON string under materialItems next to fixed scene args;
     * the apply path sends it with 2101 and each bind with 2201.
     */
    private void utMaterial(MaterialDataResultModel.MaterialDataItemInfo materialDataItemInfo, int eventId) {
        final Map<String, String> args = new HashMap<>();
        args.put("bizScene", "taobaolive");
        args.put("mediaType", "live");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("material_type", materialDataItemInfo.getMaterialType());
        jsonObject.put("material_id", materialDataItemInfo.getTid());
        args.put("materialItems", jsonObject.toJSONString());
        UTTracker.sendCustomEvent("Page_TaobaoLiveWatch_On", eventId, "TaoPai", "Material", "", args);
    }

    private void getVideoMaterialContent(final Context context, final MaterialDataResultModel.MaterialDataItemInfo materialDataItemInfo) {
        final String url = materialDataItemInfo.getResourceUrl();
        // Only one material download runs at a time
        Downloader.getInstance().cancel(mLastDownloadId);
        // Progress and onFinish are ignored; only an error or a finished download changes adapter
        // state.
        mLastDownloadId = Downloader.getInstance().download(url, "anchor", new DownloadListener() {
            @Override
            public void onDownloadError(String url, int code, String msg) {
                Log.e(TAG, "download error:" + code + " " + msg);
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoading = false;
                        notifyItemChanged(mSelectedPosition);
                    }
                });
            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadFinish(String name, String path) {
                try {
                    // Unzips into the same hash-named folder that onItemClick and onBind check, so
                    // the next check finds the material cached.
                    String fileDir = FileHelper.createDir(FileHelper.getCacheDir(context) + File.separator + url.hashCode());
                    FileHelper.unzip(path, fileDir);
                    File file = new File(fileDir);
                    if (file.exists()) {
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Applied only while this item is still the selected one.
                                if (mSelectedPosition >= 0 && mSelectedPosition < getItemCount()
                                        && url.equals(mMaterialDataItemInfos.get(mSelectedPosition).getResourceUrl())) {
                                    // Re-entering onItemClick now takes the cached branch, which
                                    // applies the material and clears mLoading. Example: tap item
                                    // A, then a cached item B before A's download ends; A's finish
                                    // sees B's url at mSelectedPosition and is dropped.
                                    onItemClick(materialDataItemInfo);
                                }
                            }
                        });
                    }
                } catch (Throwable throwable) {
                    // An unzip failure is only logged and the item is not applied.
                    throwable.printStackTrace();
                    Log.e(TAG, "unzip exception:" + throwable.toString());
                }
            }

            @Override
            public void onFinish(boolean b) {
            }
        });
    }

    /**
     * Holds one cell's views and handles taps on the whole cell.
     */
    public class PasterVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        public FrameLayout mLayout;
        public TextView name;
        public ImageView pb;
        public ImageView status;
        public ImageView goods;
        public ImageView choose;
        public TUrlImageView icon;
        private View mShowTip;

        public PasterVH(View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.tp_layout_pb);
            mLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Square cells, five per row after 120dp of spacing
                    int width = (int) (getScreenWidth(itemView.getContext()) - dpToPx(itemView.getContext(), 120f));
                    // Example: on a 1080px-wide screen at density 3, 120dp is 360px, leaving
                    // 720px, so each cell is 144px square.
                    int w = width / 5;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLayout.getLayoutParams();
                    lp.width = w;
                    lp.height = w;
                    mLayout.setLayoutParams(lp);
                }
            });
            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
            pb = itemView.findViewById(R.id.tp_record_pb);
            status = itemView.findViewById(R.id.status);
            goods = itemView.findViewById(R.id.tp_scence);
            choose = itemView.findViewById(R.id.choose);
            mShowTip = itemView.findViewById(R.id.gh_show_tip);
            itemView.setOnClickListener(this);
        }

        public int getScreenWidth(Context context) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        }

        private float dpToPx(final Context context, final float dpValue) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
        }

        public void onBind(final MaterialDataResultModel.MaterialDataItemInfo materialDataItemInfo, final boolean isSelected) {
            // Redraws a cell from the shared state: the download badge shows while the item's
            // cache folder is absent, and the spinner only when the row is selected and a download
            // is running.
            String filePath = FileHelper.createDir(FileHelper.getCacheDir(mContext) + File.separator + materialDataItemInfo.getResourceUrl().hashCode());
            File file = new File(filePath);
            boolean needDownload = !file.exists();
            status.setVisibility(needDownload ? View.VISIBLE : View.GONE);
            goods.setVisibility(View.GONE);
            choose.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            pb.setVisibility(mLoading && isSelected ? View.VISIBLE : View.GONE);
            icon.asyncSetImageUrl(materialDataItemInfo.getLogoUrl());
            name.setText(materialDataItemInfo.getName());
            // Exposure is reported on every bind, so scrolling a row back into view reports it
            // again.
            utMaterial(materialDataItemInfo, 2201);
            if (materialDataItemInfo.extend != null) {
                // specialMark must parse as an int; the tip is shown only for a value above zero
                // and a tid not yet recorded by addTip, and otherwise the tip view is left as it
                // was.
                if (!TextUtils.isEmpty(materialDataItemInfo.extend.specialMark) && Integer.valueOf(Integer.parseInt(materialDataItemInfo.extend.specialMark)) > 0) {
                    mShowTip.setVisibility(showTip(mContext, "" + materialDataItemInfo.getTid()) ? View.VISIBLE : View.GONE);
                }
            }
            InteractiveUTUtils.interactItemExpReport(materialDataItemInfo.getTid());
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, returned while the holder has no current adapter
            // position.
            if (-1 == position) {
                return;
            }
            // Tapping the row that is already selected does nothing, so a running download is not
            // restarted.
            if (mSelectedPosition == position) {
                return;
            }
            final int pos = mSelectedPosition;
            mSelectedPosition = position;
            // Only the old row is refreshed here; onItemClick refreshes the new one.
            notifyItemChanged(pos);
            mOnPasterChooseInterface.onPasterChoose(mMaterialType);
            MaterialDataResultModel.MaterialDataItemInfo materialDataItemInfo = mMaterialDataItemInfos.get(position);
            onItemClick(materialDataItemInfo);
            // Recording the tid hides the new-item tip for this user on later binds.
            addTip(mContext, "" + materialDataItemInfo.getTid());
            Map<String,String>args = new HashMap<>();
            args.put("atmosphereid",String.valueOf(materialDataItemInfo.getTid()));
            UTTracker.sendControlEvent("Page_TaobaoLive_HomePage_Anchor","Atmosphere_CLK", args);
        }
    }

    /**
     * Seen tids are stored per user as a JSON string array under hit_gh_on_ plus the user id.
     * Returns true when nothing is stored or the tid is absent; example: a stored [12] gives false
     * for 12 and true for 34.
     */
    public static boolean showTip(Context context, String tid) {
        String str = PreferenceUtils.getString2(context, "hit_gh_on_" + Login.getUserId());
        return TextUtils.isEmpty(str) || !JSON.parseArray(str, String.class).contains(tid);
    }

    /**
     * Appends the tid only when missing and writes the list back, so repeat calls leave the stored
     * array unchanged; example: a stored [12] plus 34 becomes [12,34].
     */
    public static void addTip(Context context, String tid) {
        String str = PreferenceUtils.getString2(context, "hit_gh_on_" + Login.getUserId());
        List<String> list;
        if (!TextUtils.isEmpty(str)) {
            list = JSON.parseArray(str, String.class);
        } else {
            list = new LinkedList<>();
        }
        if (!list.contains(tid)) {
            list.add(tid);
            PreferenceUtils.putString(context, "hit_gh_on_" + Login.getUserId(), JSON.toJSONString(list));
        }
    }
}

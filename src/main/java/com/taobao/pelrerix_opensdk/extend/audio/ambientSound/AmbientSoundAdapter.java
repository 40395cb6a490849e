/*
 * Backs the ambient-sound grid. Each row shows one material item's name, and a tap selects it. The
 * tap then loads the item's cached mp3 into AudioDecorateEngine, or fetches the file first, and
 * plays a progress sweep across the row for the clip's length. The view holders read and reset the
 * adapter's selection, its timing pair and its loading flag, which is how taps, binds and the
 * animation's end work together. A tap goes from onClick to onItemClick; if the file is missing,
 * the download callback copies it into the cache and calls onItemClick again. Red dots track, for
 * each logged-in user, which tids were already tapped.
 */
package com.taobao.pelrerix_opensdk.extend.audio.ambientSound;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.downloader.c.a_2;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.audio.AudioDecorateEngine;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.pelrerix_opensdk.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 氛围音列表
 */
public class AmbientSoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AmbientSoundAdapter";

    private ArrayList<MaterialDataResultModel.MaterialDataItemInfo> mMaterialDataItemInfos;
    private Context mContext;
    /**
     * Adapter position of the row being played or loaded; -1 means none. It is set by onClick and
     * cleared when the progress animation ends.
     */
    private int mSelectedPosition = -1;
    /**
     * Wall-clock start of the current clip in ms, set when a selected row with a cached file is
     * bound. Together with chooseDuration it blocks taps until the animation's end resets both to
     * -1.
     */
    private float systemTime = -1;
    /**
     * Clip length in ms, read from the file's metadata; -1 while nothing is playing.
     */
    private float chooseDuration = -1;
    /**
     * Static, so one flag is shared by every adapter instance; onBind shows the spinner only on
     * the selected row.
     */
    private static boolean mLoading; // 正在加载中，只显示菊花

    public AmbientSoundAdapter(Context context, ArrayList<MaterialDataResultModel.MaterialDataItemInfo> materialDataItemInfos) {
        this.mMaterialDataItemInfos = materialDataItemInfos;
        this.mContext = context;
        // Item ids are just positions (see getItemId), so an item's id changes when the list order
        // does.
        setHasStableIds(true);
    }

    /**
     * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged
     * afterwards, as the popup does. The selected position is kept as it is.
     */
    public void updateData(ArrayList<MaterialDataResultModel.MaterialDataItemInfo> materialDataItemInfos) {
        this.mMaterialDataItemInfos = materialDataItemInfos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.taolive_anchor_ambientsound_item, parent, false);
        return new AmbientSoundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AmbientSoundViewHolder viewHolder = (AmbientSoundViewHolder) holder;
        // isSelected drives the title color, the spinner and the animation start in onBind.
        viewHolder.onBind(mMaterialDataItemInfos.get(position), mSelectedPosition == position);
    }

    @Override
    public int getItemCount() {
        // A null list, as held before the first fetch succeeds, gives an empty grid.
        if (mMaterialDataItemInfos == null) {
            return 0;
        }
        return mMaterialDataItemInfos.size();
    }

    /**
     * 首次显示 红点
     */
    public static boolean showTip(Context context, String tid) {
        // The preference holds a JSON array of tid strings keyed by the logged-in user id, so each
        // user has their own set. Example: with ["7","9"] stored, tid "8" gives true and tid "9"
        // gives false; with nothing stored, any tid gives true.
        String tip = PreferenceUtils.getString2(context, "hit_filter_on_" + Login.getUserId());
        return TextUtils.isEmpty(tip) || !JSON.parseArray(tip, String.class).contains(tid);
    }

    /**
     * 添加到 已经点击过红点的 录音 item 列表
     */
    public static void addTip(Context context, String tid) {
        String tip = PreferenceUtils.getString2(context, "hit_filter_on_" + Login.getUserId());
        List<String> tips;
        if (!TextUtils.isEmpty(tip))
            tips = JSON.parseArray(tip, String.class);
        else
            tips = new LinkedList<>();
        // Writes only when the tid is new, so repeated taps on one row leave the stored array
        // unchanged.
        if (!tips.contains(tid)) {
            tips.add(tid);
            PreferenceUtils.putString(context, "hit_filter_on_" + Login.getUserId(), JSON.toJSONString(tips));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inner class: it reads and writes the adapter's selection, timing and list fields and calls
     * the adapter's notify methods directly.
     */
    public class AmbientSoundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View mContainer;
        private FrameLayout mLayout;
        private TextView mTitleView;
        private ValueAnimator mAnimator;
        private ProgressBar mProgressBar;
        private GradientLToRView mAnimView;
        private View mShowTip;
        /**
         * Id returned by the last download call; it is passed back to the same service before each
         * new request. It is -1 before any download.
         */
        private int mLastDownloadId = -1;

        public AmbientSoundViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
            mLayout = itemView.findViewById(R.id.ambientsound_layout);
            mTitleView = itemView.findViewById(R.id.tp_ambientsound_text);
            mProgressBar = itemView.findViewById(R.id.tp_ambientsound_pb);
            mAnimView = itemView.findViewById(R.id.tp_ambientsound_anim_view);
            mShowTip = itemView.findViewById(R.id.ambientsound_show_tip);

            // Posted so it runs once the view is attached. The width splits the screen width, less
            // 30+20+30 = 80dp, into three columns; for example, a 1080px screen at density 3 gives
            // (1080 - 240) / 3 = 280px.
            mLayout.post(new Runnable() {
                @Override
                public void run() {
                    int width = (int) (getScreenWidth() - dpToPx(mLayout.getContext(), 30 + 20 + 30)) / 3;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLayout.getLayoutParams();
                    params.width = width;
                    mLayout.setLayoutParams(params);
                }
            });

            mContainer.setOnClickListener(this);

            // The 3000ms duration is only a default; onBind replaces it with the clip length
            // before each start.
            mAnimator = ValueAnimator.ofInt(0, 1);
            mAnimator.setDuration(3000);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The fraction runs from 0 to 1 over the animator duration, which onBind sets
                    // to the clip length.
                    float value = animation.getAnimatedFraction();
                    mAnimView.update(value);
                }
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Ending clears the selection and the timing pair, which re-enables taps, then
                    // rebinds the row so it returns to the unselected color.
                    mAnimView.end();
                    int last = mSelectedPosition;
                    mSelectedPosition = -1;
                    systemTime = -1;
                    chooseDuration = -1;
                    notifyItemChanged(last);
                }
            });
        }

        /**
         * Rebinding is what starts playback feedback: onItemClick notifies the selected row once
         * its file is loaded, and this branch reads the clip length and starts the animator. The
         * isStarted check keeps later rebinds of the same row from restarting the animation
         * mid-clip.
         */
        public void onBind(MaterialDataResultModel.MaterialDataItemInfo info, boolean isSelected) {
            if (isSelected) {
                // Same cache name as onItemClick and the download callback use: the URL's hashCode
                // plus .mp3, which can start with a minus sign for a negative hash.
                String path = FileHelper.getCacheDirPath(mContext)
                        + File.separator + info.getResourceUrl().hashCode() + ".mp3";
                if (new File(path).exists()) {
                    long duration = AmbientSoundUtils.getDuration(path);
                    systemTime = System.currentTimeMillis();
                    chooseDuration = duration;
                    if (mAnimator != null && !mAnimator.isStarted()) {
                        mAnimator.setDuration(duration);
                        mAnimator.start();
                    }
                    mTitleView.setTextColor(Color.parseColor("#FF3333"));
                }
            } else {
                mTitleView.setTextColor(Color.parseColor("#111111"));
            }
            // The spinner needs both flags, because mLoading is shared and would otherwise show on
            // every row.
            mProgressBar.setVisibility((mLoading && isSelected) ? View.VISIBLE : View.GONE);
            mTitleView.setText(info.getName());

            // 根据相应红点
            if (info.extend != null && !TextUtils.isEmpty(info.extend.specialMark) && Integer.valueOf(Integer.parseInt(info.extend.specialMark)) > 0) {
                // Reached only when specialMark is a positive integer; a non-numeric mark makes
                // parseInt throw. For other rows the dot keeps whatever visibility the reused view
                // already had.
                mShowTip.setVisibility(showTip(mContext, info.getTid() + "") ? View.VISIBLE : View.GONE);
            }

            // Sent on every bind, including the rebinds caused by notifyItemChanged during
            // selection and loading.
            AmbientSoundUTUtils.ambientItemExpReport(info.getTid());
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 (NO_POSITION) when the holder no longer maps to an
            // item.
            int position = getAdapterPosition();
            if (-1 == position) {
                return;
            }
            // Both values are set only while a clip is animating, so taps are ignored until the
            // animation ends.
            if (!(systemTime == -1 || chooseDuration == -1)) {
                return;
            }
            // Tapping the selected row again, for example while it is still loading, does nothing.
            if (mSelectedPosition == position) {
                return;
            }
            int last = mSelectedPosition;
            mSelectedPosition = position;
            // Rebinds the previously selected row as unselected; onItemClick refreshes the new
            // row.
            notifyItemChanged(last);

            MaterialDataResultModel.MaterialDataItemInfo info = mMaterialDataItemInfos.get(position);
            // Marks the tid as seen so its red dot stays hidden on later binds.
            addTip(mContext, info.getTid() + "");

            onItemClick(info);
        }

        private void onItemClick(MaterialDataResultModel.MaterialDataItemInfo info) {
            String path = FileHelper.getCacheDirPath(mContext)
                    + File.separator + info.getResourceUrl().hashCode() + ".mp3";
            if (TextUtils.isEmpty(path)) {
                path = Environment.getDownloadCacheDirectory().getAbsolutePath();
            }
            // For a cached file, the engine loads it, the spinner flag is cleared, and a posted
            // rebind of the selected row starts the animation in onBind. The click report is sent
            // only here, so a downloaded item is reported when onDownloadFinish re-enters this
            // method.
            if (new File(path).exists()) { // 下载到本地
                String msg = "onItemClick:file exists:" + path;
                AudioDecorateEngine.getInstance().loadAmbientSound(path);
                mLoading = false;
                // Posted through the view, as the error callback also does, so the rebind happens
                // on the UI thread even when this runs from onDownloadFinish.
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(mSelectedPosition);
                    }
                });
                AmbientSoundUTUtils.ambientItemClkReport(info.getTid());
                return;
            }
            // 下载
            String msg = "onItemClick:file not exists:" + path;
            // Starts the fetch; its finish callback copies the file to the cache path and calls
            // back into this method.
            getVideoMaterialContent(mContext, info);
            // The spinner shows on the selected row until the downloaded file is found again here
            // or the download fails.
            mLoading = true;
            notifyItemChanged(mSelectedPosition);
        }

        /**
         * True when a headset is connected, the ringer is silent or the music volume is zero; each
         * check queries AudioManager afresh.
         */
        private boolean needMix() {
            return isHeadSet() || isSilent() || isVolumeZero();
        }

        private boolean isHeadSet() {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
            // Bluetooth counts when either the A2DP route or the SCO route is on.
            boolean isBluetoothA2dpOrHeadsetOn = audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
            return isWiredHeadsetOn || isBluetoothA2dpOrHeadsetOn;
        }

        private boolean isSilent() {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
        }

        private boolean isVolumeZero() {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            return mediaVolume == 0;
        }

        public int getScreenWidth() {
            // The system resources give the full display width in pixels, independent of this
            // view's context.
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        }

        private float dpToPx(Context context, float dp) {
            // Converts dp to pixels with the display density of the view's context.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }

        private void getVideoMaterialContent(Context context, MaterialDataResultModel.MaterialDataItemInfo info) {
            String resourceUrl = info.getResourceUrl();
            // The previous id goes to this call before a new request is made, and the new
            // request's id replaces it.
            com.taobao.downloader.b_2.a().a(mLastDownloadId);
            String msg0 = "getVideoMaterialContent:download url:" + resourceUrl;
            // The URL, a tag and a callback are passed together; of the callback's methods, only
            // the error and finish overrides have bodies.
            mLastDownloadId = com.taobao.downloader.b_2.a().a(resourceUrl,
                    "anchor",
                    new a_2() {
                        @Override
                        public void onDownloadProgress(int i) {
                        }

                        @Override
                        public void onDownloadError(String url, int errorCode, String errorMsg) {
                            String msg = "getVideoMaterialContent:download url error:" + url + ":" + errorCode + ":" + errorMsg;
                            // Posted so the spinner flag is cleared and the row rebound on the UI
                            // thread.
                            mContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLoading = false;
                                    notifyItemChanged(mSelectedPosition);
                                }
                            });
                        }

                        @Override
                        public void onDownloadFinish(String url, String filePath) {
                            String msg = "getVideoMaterialContent:download url finish:" + filePath;
                            try {
                                // Recomputes the cache path from resourceUrl, so the copy lands
                                // where onItemClick and onBind look for it.
                                String path = FileHelper.getCacheDirPath(context)
                                        + File.separator + resourceUrl.hashCode() + ".mp3";
                                if (TextUtils.isEmpty(path)) {
                                    path = Environment.getDownloadCacheDirectory().getAbsolutePath();
                                }
                                FileUtils2.copyFile(filePath,
                                        path);
                                File file = new File(path);
                                if (file.exists()) {
                                    // Re-enters onItemClick to play the now-cached file; an error
                                    // callback clears mLoading instead.
                                    onItemClick(info);
                                }
                            } catch (Throwable e) {
                                // A failure before onItemClick runs is only logged and leaves
                                // mLoading set, so the spinner stays on the selected row.
                                e.printStackTrace();
                                Log.e(TAG, "unzip exception:" + e.toString());
                            }
                        }

                        @Override
                        public void onFinish(boolean b) {
                        }
                    });
        }
    }

}

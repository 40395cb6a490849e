/*
 * Feeds a fixed row of four cells: positions 0 to 2 show sound items from the list, or a "+" cell
 * when the list is shorter, and position 3 shows an image cell that opens settings. Tapping an
 * item selects it and plays its cached mp3 through AudioDecorateEngine, downloading it into the
 * cache first when missing. Rebinding the selected cell then starts a timer animation lasting the
 * sound's duration. While that timer runs, systemTime and chooseDuration are set and clicks are
 * ignored; when it ends, the selection is cleared. Holders share the adapter's selection state,
 * and mLoading drives the selected cell's spinner.
 */
package com.taobao.pelrerix_opensdk.extend.audio.ambientSound.frame;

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
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.audio.AudioDecorateEngine;
import com.taobao.pelrerix_opensdk.extend.audio.ambientSound.AmbientSoundUTUtils;
import com.taobao.pelrerix_opensdk.extend.audio.ambientSound.AmbientSoundUtils;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.pelrerix_opensdk.util.FileUtils2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AmbientSoundLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AmbientSoundAdapter";
    private Context mContext;
    /**
     * Index of the selected cell, -1 for none; set by clicks and cleared when the timer ends or a
     * download fails.
     */
    private int mSelectedPosition = -1;
    private List<MaterialDataResultModel.MaterialDataItemInfo> mMaterialDataItemInfos;
    /**
     * Static, so it is shared by every adapter instance. It is set when a download starts and
     * cleared when a cached file is played or when the download for the still-selected item fails.
     */
    private static boolean mLoading;
    onShowSettingInterface onShowSettingInterface;

    // 当前时间
    private float systemTime = -1;
    // 声音时长
    private float chooseDuration = -1;

    public AmbientSoundLiveAdapter(Context context, List<MaterialDataResultModel.MaterialDataItemInfo> materialDataItemInfos) {
        this.mMaterialDataItemInfos = materialDataItemInfos;
        mContext = context;
        // Paired with getItemId returning the position, so each of the four slots keeps a fixed
        // id.
        setHasStableIds(true);
    }

    /**
     * Only swaps the list reference read by later binds and clicks.
     */
    public void updateData(ArrayList<MaterialDataResultModel.MaterialDataItemInfo> materialDataItemInfos) {
        mMaterialDataItemInfos = materialDataItemInfos;
    }

    @Override
    public int getItemViewType(int position) {
        // Slot 3 is the image cell; every other slot uses the sound item layout.
        if (position == 3) {
            return 1001;
        }
        return 1000;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1000) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.taolive_anchor_ambientsound_live_item, parent, false);
            return new AmbientSoundLiveViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.taolive_anchor_ambientsound_live_hold_item, parent, false);
        return new AmbientSoundLiveHolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only item cells are bound here; a slot past the end of the list gets null, which onBind
        // draws as "+".
        if (holder instanceof AmbientSoundLiveViewHolder) {
            ((AmbientSoundLiveViewHolder) holder).onBind(mMaterialDataItemInfos.size() > position ? mMaterialDataItemInfos.get(position) : null, mSelectedPosition == position);
        }
    }

    /**
     * True when a wired or Bluetooth headset is on, the ringer is silent, or the music stream
     * volume is 0.
     */
    private boolean needMix() {
        return isHeadSet() || isSilent() || isVolumeZero();
    }

    private boolean isSelectedItem(MaterialDataResultModel.MaterialDataItemInfo item) {
        int position = mSelectedPosition;
        // Compares by reference, so after updateData swaps in new objects an older item no longer
        // matches. Download callbacks use this to drop results for items that lost the selection.
        return position >= 0 && position < mMaterialDataItemInfos.size() && mMaterialDataItemInfos.get(position) == item;
    }

    private boolean isHeadSet() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
        boolean isBluetoothOn = audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
        return isWiredHeadsetOn || isBluetoothOn;
    }

    private boolean isSilent() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    private boolean isVolumeZero() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    public class AmbientSoundLiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View mContainer;
        private TextView mTitleView;
        private ProgressBar mProgressBar;
        private ValueAnimator mAnimator;
        private int mLastDownloadId = -1;

        public AmbientSoundLiveViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
            mTitleView = itemView.findViewById(R.id.tp_ambientsound_live_text);
            mProgressBar = itemView.findViewById(R.id.tp_ambientsound_live_pb);
            mContainer.setOnClickListener(this);
            // 动画
            mAnimator = ValueAnimator.ofInt(0, 1);
            // Used only as a timer: its values are never read, and onBind replaces this 3000ms
            // duration with the sound's own length.
            mAnimator.setDuration(3000);
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears the selection and both playing markers together so clicks work again,
                    // then rebinds the former cell so its text returns to white.
                    int lastPosition = mSelectedPosition;
                    mSelectedPosition = -1;
                    systemTime = -1;
                    chooseDuration = -1;
                    notifyItemChanged(lastPosition);
                }
            });
        }

        public void onBind(MaterialDataResultModel.MaterialDataItemInfo item, boolean isSelect) {
            // The "+" cell only gets larger text; nothing else is updated for it.
            if (item == null) {
                mTitleView.setText("+");
                mTitleView.setTextSize(20);
                return;
            }
            if (isSelect) {
                // The cache path is the sound cache directory plus the resource URL's hashCode and
                // ".mp3". onItemClick and onDownloadFinish build the same name, so all three must
                // change together; a negative hashCode gives a name starting with a minus sign.
                String filePath = FileHelper.getSoundCacheDir(mContext) + File.separator + item.getResourceUrl().hashCode() + ".mp3";
                File file = new File(filePath);
                if (file.exists()) {
                    long duration = AmbientSoundUtils.getDuration(filePath);
                    // 当前时间
                    systemTime = System.currentTimeMillis();
                    chooseDuration = (float) duration;

                    // 启动动画 更新音效循环
                    if (mAnimator != null && !mAnimator.isStarted()) {
                        // Rebinding the selected cell during playback must not restart the timer,
                        // so it is only started when idle.
                        mAnimator.setDuration(duration);
                        mAnimator.start();

                    }

                    // 颜色为红色
                    mTitleView.setTextColor(Color.parseColor("#FF3333"));
                }
            } else {
                mTitleView.setTextColor(Color.parseColor("#FFFFFF"));
            }
            mTitleView.setTextSize(10);
            // The spinner shows only on the selected cell while a download is pending.
            mProgressBar.setVisibility(mLoading && isSelect ? View.VISIBLE : View.GONE);
            mTitleView.setText(item.getName());
            // Called on every bind of an item cell, including rebinds of the same cell.
            AmbientSoundUTUtils.ambientItemExpReport(item.getTid());

        }

        @Override
        public void onClick(View v) {
            int clickPosition = getAdapterPosition();
            // getAdapterPosition returns -1 when the holder has no current adapter slot.
            if (-1 == clickPosition) {
                return;
            }

            // 播放中不可以被点击
            if (systemTime != -1 && chooseDuration != -1) {
                // Both markers set means a sound's timer is still running.
                return;
            }

            // Re-tapping the selected cell restarts neither playback nor a download.
            if (mSelectedPosition == clickPosition) {
                return;
            }

            //如果选择的是“+”的话
            if (clickPosition >= mMaterialDataItemInfos.size()) {
                if (onShowSettingInterface != null) {
                    onShowSettingInterface.onShow();
                }
                return;
            }

            if (mMaterialDataItemInfos.get(clickPosition) == null) {
                if (onShowSettingInterface != null) {
                    onShowSettingInterface.onShow();
                }
                return;
            }
            // The previous cell is rebound so it loses its selected look before the new item is
            // played or fetched.
            int lastPosition = mSelectedPosition;
            mSelectedPosition = clickPosition;
            notifyItemChanged(lastPosition);
            onItemClick(mMaterialDataItemInfos.get(clickPosition));
        }

        private void onItemClick(MaterialDataResultModel.MaterialDataItemInfo item) {
            //播放音乐
            String filePath = FileHelper.getSoundCacheDir(mContext) + File.separator + item.getResourceUrl().hashCode() + ".mp3";
            if (TextUtils.isEmpty(filePath)) {
                filePath = Environment.getDownloadCacheDirectory().getAbsolutePath();
            }
            File file = new File(filePath);
            if (file.exists()) {
                // play sound
                AudioDecorateEngine.getInstance().loadAmbientSound(filePath);
                mLoading = false;
                // Posting runs the rebind from the view's message queue on the main thread, also
                // when onItemClick is reached from onDownloadFinish. That rebind starts the timer,
                // because the file now exists.
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(mSelectedPosition);
                    }
                });
                // ut event
                AmbientSoundUTUtils.ambientItemClkReport(item.getTid());
            } else {
                // download sound file
                getVideoMaterialContent(mContext, item);
                // The rebind below shows the spinner on the selected cell while the file
                // downloads.
                mLoading = true;
                notifyItemChanged(mSelectedPosition);
            }
        }

        public int getScreenWidth() {
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            return displayMetrics.widthPixels;
        }

        private float dpToPx(Context context, float dp) {
            return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dp,
                    context.getResources().getDisplayMetrics()
            );
        }

        private void getVideoMaterialContent(final Context context, MaterialDataResultModel.MaterialDataItemInfo item) {
            String videoMaterialUrl = item.getResourceUrl();
            // cancel last download task
            Downloader.getInstance().cancel(mLastDownloadId);
            // Each holder keeps one download at a time; the previous id is cancelled first, which
            // on the first call is -1.
            mLastDownloadId = Downloader.getInstance().download(videoMaterialUrl, "anchor", new DownloadListener() {
                @Override
                public void onFinish(boolean finished) {
                }

                @Override
                public void onDownloadError(String errorName, int errorCode, String errorMsg) {
                    Log.e(TAG, "download error:" + errorCode + " " + errorMsg);
                    // The reset is posted to the main thread and skipped when another item has
                    // since been selected, so a stale failure cannot clear a newer selection.
                    // Clearing it lets the same cell be tapped again.
                    mContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isSelectedItem(item)) {
                                return;
                            }
                            mLoading = false;
                            int lastPosition = mSelectedPosition;
                            mSelectedPosition = -1;
                            notifyItemChanged(lastPosition);
                        }
                    });
                }

                @Override
                public void onDownloadProgress(int progress) {
                }

                // Copies the download into the sound cache under the same hashed name, then calls
                // onItemClick again, if the item is still selected, so the now present file plays. Any failure is only logged,
                // which leaves the loading spinner shown.
                @Override
                public void onDownloadFinish(String id, String filePath) {
                    try {
                        // copy into the sound cache
                        String targetPath = FileHelper.getSoundCacheDir(context) + File.separator + videoMaterialUrl.hashCode() + ".mp3";
                        if (TextUtils.isEmpty(targetPath)) {
                            targetPath = Environment.getDownloadCacheDirectory().getAbsolutePath();
                        }
                        FileUtils2.copyFile(filePath, targetPath);
                        File file1 = new File(targetPath);
                        // A finished download for an item that lost the selection stays in the
                        // cache but is not played.
                        if (file1.exists() && isSelectedItem(item)) {
                            onItemClick(item);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        Log.e(TAG, "unzip exception:" + throwable.toString());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Always four slots, whatever the list size; list entries past index 2 are never shown.
        return 4;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public class AmbientSoundLiveHolderViewHolder extends RecyclerView.ViewHolder {

        public AmbientSoundLiveHolderViewHolder(View itemView) {
            super(itemView);
            TUrlImageView tUrlImageView = itemView.findViewById(R.id.ambientsound_hold_image_view);
            tUrlImageView.setImageUrl("https://images.example/ambientsound/hold-icon-72.png");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both markers are set only while a sound's timer runs; this cell ignores
                    // clicks then, as item cells do.
                    if (systemTime != -1 && chooseDuration != -1) {
                        return;
                    }
                    if (onShowSettingInterface != null) {
                        onShowSettingInterface.onShow();
                    }
                }
            });
        }
    }

    /**
     * The listener is fired by the "+" cell, a null list entry and the image cell.
     */
    public void setOnShowSettingInterface(onShowSettingInterface onShowSettingInterface) {
        this.onShowSettingInterface = onShowSettingInterface;
    }

    public interface onShowSettingInterface {
        void onShow();
    }
}

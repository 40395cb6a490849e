/*
 * Lets the user pick a video theme template from a horizontal list. Picking one downloads the
 * template zip, unpacks it, optionally fetches a background-music file, and then previews the
 * result in the player. The list comes from a JSON array in the launching intent's URI. Each click
 * runs downLoadTemplate, then unzipTemplate, then downloadMusic if the template has music, and
 * ends in onTemplateDownloadFinish; any failure ends in showErrToast. The whole chain shares one
 * download id, one unzip task, one loading dialog and one Handler-based timeout, and each new step
 * cancels or replaces the previous occupant of these slots.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.taobao.windvane.util.DPUtil;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.BottomBarManager;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.android.ugcvision.template.util.DeviceUtil;
import com.taobao.android.ugcvision.template.util.LiteEffectDownloader.OnGetResultCallback;
import com.taobao.android.ugcvision.template.util.LiteEffectDownloader.SimpleDownloadListener;
import com.taobao.android.ugcvision.template.util.LiteEffectDownloader.UnZipTask;
import com.taobao.android.ugcvision.template.util.OrangeUtil;
import com.taobao.android.ugcvision.template.util.TemplateStaUtil;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.music2.request.url.MusicUrlModel;
import com.taobao.taopai.business.request.DataService;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.umipublish.biz.service.UmiUrlService;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThemeEditorFragment extends BaseEditorFragment {

    /**
     * Filled only by initTemplateParams; the adapter reads it directly, so its order is the order
     * of the intent's JSON array.
     */
    private List<Template> mTemplateList = new ArrayList<>();
    private DataService mDataService = DataService.newInstance();

    /**
     * Key under which the selected template id is published to the URL service and to the
     * statistics base parameters.
     */
    private static final String VIDEO_TID = "__video_template_id__";

    /**
     * Minimum gap in milliseconds between two accepted clicks on the same bound item.
     */
    private static final long DELAY = 500;

    /**
     * Carries only the download timeout Runnable, so every removeCallbacksAndMessages(null) on it
     * cancels that timeout.
     */
    private Handler mHandler = new Handler();
    /**
     * Integer.MAX_VALUE is the "no task" marker; every cancel checks for it before calling
     * Downloader. It is overwritten by the music download too, so a later cancel stops whichever
     * download started last.
     */
    private int mDownloadTaskId = Integer.MAX_VALUE;
    private int mCurTemplateIndex;
    private LiteEffectLoadingFragment mLoadingFragment;
    private UnZipTask mUnZipTask;
    private Disposable mMusicDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Must run before the adapter is attached so getItemCount sees the parsed list.
        initTemplateParams((Activity) context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new ThemeAdapter(context));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childCount = parent.getChildCount();
                int itemCount = parent.getAdapter().getItemCount();
                View lastView = parent.getChildAt(childCount - 1);
                if( parent.getChildAdapterPosition(lastView) == itemCount) {
                    //表示到底了
                    outRect.right = DPUtil.dip2px(30);
                }
                // Every item gets a 30dp gap on its left; together with the 6dp RecyclerView
                // padding this spaces the icons.
                outRect.left = DPUtil.dip2px(30);
            }
        });
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setPadding(DPUtil.dip2px(6),0, DPUtil.dip2px(6),0);
        // Created here rather than at field init, so downloads assume onCreateView has already
        // run.
        mLoadingFragment = new LiteEffectLoadingFragment();
        return recyclerView;
    }

    /**
     * Leaves mTemplateList untouched when the intent has no URI, no le_temp_list parameter, or an
     * array that parses to nothing. An existing list is replaced only when at least one template
     * is parsed.
     */
    private void initTemplateParams(Activity context) {
        if(context.getIntent().getData() == null) {
            return;
        }
        String jsonStr = context.getIntent().getData().getQueryParameter("le_temp_list");
        if(TextUtils.isEmpty(jsonStr)) {
            return;
        }
        JSONArray templates = JSON.parseArray(jsonStr);
        if(templates == null) return;
        // Serializes the array and parses it again so fastjson maps each object onto Template by
        // field name.
        List<Template> templateList = JSON.parseArray(templates.toJSONString(), Template.class);
        if( templateList == null || templateList.size() == 0 ) {
            return;
        }
        mTemplateList.clear();
        mTemplateList.addAll(templateList);
    }

    @Override
    public void onActive(int type) {
        super.onActive(type);
    }

    @Override
    public BottomBarManager.TabItem getTabItem(int type, Context context) {
        return new BottomBarManager.TabItem(1,
                R.drawable.icon_template_icon_theme,
                R.string.str_template_panel_theme);
    }

    private void downLoadTemplate(Template template) {
        // Only one timeout may be pending: the previous click's timer is dropped and a new one is
        // armed. When it fires it cancels the download and unzip and shows the failure toast, and
        // showErrToast then dismisses the dialog.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDownloadTaskId != Integer.MAX_VALUE) {
                    Downloader.getInstance().cancel(mDownloadTaskId);
                }
                if (mUnZipTask != null) {
                    mUnZipTask.cancel(true);
                }
                showErrToast(R.string.str_template_panel_temp_downfail);
            }
        }, OrangeUtil.getTemplateDownTimeOutMS());

        // Abandons any earlier template download so a late callback from it cannot overwrite the
        // new progress.
        if (mDownloadTaskId != Integer.MAX_VALUE) {
            Downloader.getInstance().cancel(mDownloadTaskId);
        }
        // Showing the dialog only when it is not already added avoids a second show on rapid
        // re-selection.
        if (!mLoadingFragment.isAdded()) {
            mLoadingFragment.show(getChildFragmentManager(), "lite_effect_temp_downloading");
            mLoadingFragment.setTitle("模版下载中");
        }
        String tid = template.tid;
        // Music is fetched only if extend.videoConfig.musicId is non-empty and the remote
        // musicType config is non-empty (its default is "10"). This flag halves every template
        // progress value so the music download can fill the second half.
        boolean finalIsHasBgmMusic = template.extend != null
                && template.extend.getJSONObject("videoConfig") != null
                && !TextUtils.isEmpty(template.extend.getJSONObject("videoConfig").getString("musicId"))
                && !TextUtils.isEmpty(OrangeConfig.getInstance().getConfig("WVVideoThemeTemplate", "musicType", "10"));

        DownloadRequest request = new DownloadRequest();
        Param downloadParam = request.downloadParam;
        downloadParam.bizId = "onion_le";
        downloadParam.network = 7;
        downloadParam.useCache = true;
        request.downloadList.add(new Item(template.resourceUrl));

        mDownloadTaskId = Downloader.getInstance().download(request, new SimpleDownloadListener() {
            @Override
            public void onDownloadProgress(int process) {
                // With music, 40% downloaded maps to 0.4 × 0.5 = 0.2 in the dialog; without music
                // it stays 0.4.
                mLoadingFragment.setProgress((process / 100F) * (finalIsHasBgmMusic ? 0.5D : 1D) );
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                // Download done but not yet unpacked: shown as 0.8, or 0.4 when music follows.
                mLoadingFragment.setProgress(0.8f * (finalIsHasBgmMusic ? 0.5f : 1f));
                unzipTemplate(filePath, new OnGetResultCallback<File>() {
                    @Override
                    public void onSuccess(File result) {
                        // Unpacked template counts as 1.0, or 0.5 when the music download still
                        // has to fill the rest.
                        mLoadingFragment.setProgress(1F * (finalIsHasBgmMusic ? 0.5D : 1D));
                        if (finalIsHasBgmMusic) {
                            downloadMusic(template, result);
                        } else {
                            onTemplateDownloadFinish(tid, result.getAbsolutePath(), "");
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        showErrToast(R.string.str_template_panel_temp_unzipfail);
                    }
                });
            }

            @Override
            public void onDownloadError(String url, int errorCode, String errorMsg) {
                showErrToast(R.string.str_template_panel_temp_downfail);
            }
        });
    }

    private void unzipTemplate(String zipFilePath, final OnGetResultCallback<File> callback) {
        // Only one unzip runs at a time; a newer request cancels the older one.
        if(mUnZipTask != null) {
            mUnZipTask.cancel(true);
        }
        // On an empty path the callback is never called; the error toast ends the flow instead.
        if(TextUtils.isEmpty(zipFilePath)) {
            showErrToast(R.string.str_template_panel_temp_unzipfail);
            return;
        }
        File zipFile = new File(zipFilePath);
        // Unpacks next to the zip into a fixed folder name, so every template shares the same
        // destination directory.
        File unzipDir = new File(zipFile.getParentFile(), "le_template_unzip");
        if(!unzipDir.exists()) {
            unzipDir.mkdirs();
        }
        mUnZipTask = new UnZipTask(callback);
        mUnZipTask.execute(zipFile, unzipDir);
    }

    @SuppressLint("CheckResult")
    private void downloadMusic(Template template, File templatePath) {
        // Only called when finalIsHasBgmMusic held, so extend and videoConfig are non-null here.
        String musicId = template.extend.getJSONObject("videoConfig").getString("musicId");
        String musicType = OrangeConfig.getInstance().getConfig("WVVideoThemeTemplate", "musicType", "10");
        // A non-numeric musicType config makes Integer.parseInt throw before any request is made.
        Single<MusicUrlModel> musicSingle = mDataService.getMusicUrl(musicId, Integer.parseInt(musicType));
        // The subscription is kept so onDestroy can dispose it; a null model or empty url counts
        // as a download failure.
        mMusicDisposable = musicSingle.subscribe(musicUrlModel -> {
            if( musicUrlModel == null || TextUtils.isEmpty(musicUrlModel.url)) {
                showErrToast(R.string.str_template_panel_temp_downfail);
                return;
            }
            DownloadRequest request = new DownloadRequest();
            Param downloadParam = request.downloadParam;
            downloadParam.bizId = "onion_le";
            downloadParam.network = 7;
            downloadParam.useCache = true;
            Item item = new Item(musicUrlModel.url);
            // Names the file after the last segment of the URL path, e.g. a path ending in
            // song.mp3 yields "bgmMusic-song.mp3".
            item.name = "bgmMusic-" + new File(Uri.parse(musicUrlModel.url).getPath()).getName();
            request.downloadList.add(item);
            // Reuses mDownloadTaskId, so the timeout and onDestroy now cancel the music download
            // instead of the finished template download.
            mDownloadTaskId = Downloader.getInstance().download(request, new SimpleDownloadListener() {
                @Override
                public void onDownloadProgress(int process) {
                    // Music progress fills the upper half: 60% gives 0.5 + 0.6 × 0.5 = 0.8.
                    mLoadingFragment.setProgress(0.5D + (process / 100F) * 0.5D );
                }

                @Override
                public void onDownloadFinish(String url, String filePath) {
                    onTemplateDownloadFinish(template.tid, templatePath.getAbsolutePath(), filePath);
                }

                @Override
                public void onDownloadError(String url, int errorCode, String errorMsg) {
                    showErrToast(R.string.str_template_panel_temp_downfail);
                }

            });
        }, throwable -> {
            // A failed music URL request also reports the template id, music id and stack trace to
            // statistics.
            showErrToast(R.string.str_template_panel_temp_downfail);
            TemplateStaUtil.EntryPage.onMusicMTopFailed(template.tid, musicId, Log.getStackTraceString(throwable));
        });

    }

    /**
     * Common success end of the chain: bindAudioPath is "" when the template has no music.
     */
    private void onTemplateDownloadFinish(String tid, String resource, String bindAudioPath) {
        mDataContext.templateId = tid;
        mLoadingFragment.setProgress(1);
        mLoadingFragment.dismiss();
        // Clears the pending timeout so it cannot report a failure after success.
        mHandler.removeCallbacksAndMessages(null);

        // Sets the reset flag before previewing, then mutates the player's current model in place
        // with the new resource and audio paths.
        mPlayerController.setResetStatus(true);
        LiteEffectCreator.LEModel model = mPlayerController.getCurrentModel();
        model.resource = resource;
        model.bindAudioPath = bindAudioPath;
        mPlayerController.preview(model);

        // Publishes the chosen template id so later URL building and statistics carry it.
        UmiUrlService.getInstance().updateUrlParams(VIDEO_TID, tid);
        TemplateStaUtil.addBaseParam(VIDEO_TID, tid);
    }

    /**
     * Common failure end: clears the timeout and closes the dialog; the toast is skipped when the
     * fragment is detached and getContext() is null.
     */
    private void showErrToast(int textRes) {
        mHandler.removeCallbacksAndMessages(null);
        mLoadingFragment.dismiss();
        Context context = getContext();
        if(context != null) {
            Toast.makeText(context, context.getString(textRes), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops every piece of the chain still in flight: timeout, music URL request, download and
        // unzip.
        mHandler.removeCallbacksAndMessages(null);
        if (mMusicDisposable != null) {
            mMusicDisposable.dispose();
        }
        if (mDownloadTaskId != Integer.MAX_VALUE) {
            Downloader.getInstance().cancel(mDownloadTaskId);
        }
        if(mUnZipTask != null) {
            mUnZipTask.cancel(true);
        }
    }

    /**
     * Shape of each element of the le_temp_list JSON; extend may hold a videoConfig object with a
     * musicId.
     */
    static class Template implements Serializable {
        public String logoUrl;
        public String name;
        public String resourceUrl;
        public String tid;
        public JSONObject extend;
    }

    private class ThemeViewHolder extends RecyclerView.ViewHolder {

        TUrlImageView imageView;
        TextView textView;

        ThemeViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_icon);
            textView = itemView.findViewById(R.id.tv_name);
        }
    }

    private class ThemeAdapter extends RecyclerView.Adapter {

        Context mContext;
        int mItemSize;

        ThemeAdapter(Context context) {
            mContext = context;
            // Splits the screen width minus four 30dp gaps evenly, e.g. a 1080px screen where 30dp
            // is 90px with 4 items gives (1080 − 360) / 4 = 180px squares.
            int itemNum = OrangeUtil.getThemeAdapterItemNum();
            mItemSize = (DeviceUtil.getScreenWidth(context) - 4 * DPUtil.dip2px(30)) / itemNum;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.lay_template_theme_item, parent, false);
            TUrlImageView imageView = rootView.findViewById(R.id.image_icon);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(mItemSize, mItemSize, 17F));
            return new ThemeViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Template template = mTemplateList.get(position);
            // The selected item gets an orange bold label and a highlight background; the others
            // get white normal text and no background.
            boolean isCurTemplateSelected = mCurTemplateIndex == position;
            ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
            viewHolder.textView.setText(template.name);
            viewHolder.imageView.setImageUrl(template.logoUrl);
            viewHolder.textView.setTextColor(Color.parseColor(isCurTemplateSelected ? "#FF8800" : "#FFFFFF"));
            viewHolder.textView.setTypeface(Typeface.defaultFromStyle(isCurTemplateSelected? Typeface.BOLD : Typeface.NORMAL ));
            viewHolder.imageView.setBackground(isCurTemplateSelected ? mContext.getDrawable(R.drawable.dw_template_shape_selected) : null);
            // One-element array so the anonymous listener can update its last accepted click time;
            // the first click is always accepted.
            final long[] lastClickTime = {0};
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(lastClickTime[0] == 0 || System.currentTimeMillis() - lastClickTime[0] >= DELAY) {
                        mPlayerController.pausePreview();
                        lastClickTime[0] = System.currentTimeMillis();
                        // Records the selection and rebinds all rows so the highlight moves before
                        // the download starts.
                        mCurTemplateIndex = position;
                        notifyDataSetChanged();
                        downLoadTemplate(template);
                        TemplateStaUtil.EditorPage.themeSelect(mDataContext, position);
                    }
                }
            };
            viewHolder.imageView.setOnClickListener(clickListener);
            viewHolder.textView.setOnClickListener(clickListener);
        }

        @Override
        public int getItemCount() {
            return mTemplateList.size();
        }

    }
}

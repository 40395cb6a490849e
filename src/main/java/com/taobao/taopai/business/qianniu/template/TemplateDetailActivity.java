/*
 * Shows the details of one template, identified by tid, and lets the user download and open it.
 * init takes tid from mTaopaiParams or the intent and requests the detail, and onSuccess fills the
 * player, tag row and segment list from the response. The Use button fetches the template zip
 * through FileFetcher, whose progress callbacks drive the button text and a clip drawable.
 * onFetchSuccess unzips the file and opens TPBTemplateActivity. Lifecycle and scroll callbacks
 * pause, resume and release the shared player, and onSuccess skips all filling once onDestroy has
 * cleared it.
 */
package com.taobao.taopai.business.qianniu.template;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.graphics.drawable.ClipDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.music.helper.FileFetcher;
import com.taobao.taopai.business.music.helper.UnZipManager;
import com.taobao.taopai.business.qianniu.request.TempDetailBuz;
import com.taobao.taopai.business.qianniu.request.TempDetailModel;
import com.taobao.taopai.business.qianniu.request.TempDetailParams;
import com.taobao.taopai.business.qianniu.view.ObservableScrollView;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.util.NetworkUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.TPPlayer;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.utils.TPViewUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class TemplateDetailActivity extends BaseActivity implements View.OnClickListener, FileFetcher
        .FetchListener, ObservableScrollView.ScrollCallback, MtopRequestListener<TempDetailModel> {

    /**
     * Key read from mTaopaiParams in init; the intent extra written by start and used as the
     * fallback is "tid".
     */
    public static final String KEY_TID = "TID";
    private static final String TAG = "TemplateDetailActivity";
    private LinearLayout tagParent;
    private LinearLayout segmentParent;
    private TextView tvUse;
    private TextView tvMusic;
    private TextView tvDuration;
    private TextView tvFilter;
    private TextView tvMaterial;
    private TextView tvName;
    private TPPlayer player;
    /**
     * Set only by an onSuccess that passes validation; onClick ignores the Use button until this
     * is non-null, and its downloadUrl is what gets fetched.
     */
    private TempDetailModel response;
    /**
     * Template id; init finishes the activity when neither source supplies it, so views are only
     * bound and data only requested with a non-empty id.
     */
    public String tid;
    /**
     * Clip level runs from 0 to 10000, so updateProgress maps a percent by multiplying by 100 (37%
     * gives level 3700).
     */
    private ClipDrawable progressDrawable;
    private ImageView progress;
    int fakeProgress;
    private ObservableScrollView scrollView;
    /**
     * When true, init passes fake() straight to onSuccess instead of issuing the detail request.
     */
    public static boolean isDebug = false;

    /**
     * Puts the id in the "tid" extra, which init reads only when mTaopaiParams yields no value
     * under KEY_TID.
     */
    public static void start(String tid, Context cxt) {
        Intent intent = new Intent(cxt, TemplateDetailActivity.class);
        intent.putExtra("tid", tid);
        cxt.startActivity(intent);
    }

    @Override
    protected Bundle createResult() {
        return null;
    }

    @Override
    protected void goToNormalNext() {
    }

    @Override
    protected void onStop() {
        // Stops playback before the base class handles the stop; onResume later calls resume on
        // the same player.
        player.stop();
        super.onStop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context so AUDIO_SERVICE lookups resolve through the application
        // context, while every other service name goes to the wrapped base context as usual.
        super.attachBaseContext(new ContextWrapper(newBase) {

            @Override
            public Object getSystemService(String name) {
                return AUDIO_SERVICE.equals(name) ? getApplicationContext().getSystemService(name) :
                        super.getSystemService(name);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After resuming playback, records the page appearance, renames the page and attaches
        // templet_id plus userId, the latter only when a login adapter exists.
        player.resume();
        TPUTUtil.pageAppear(this);
        // update pagename
        TPUTUtil.updatePageName(this, "Page_TempletDetail");
        Map<String, String> args = new HashMap<>();
        if (TPAdapterInstance.mLoginAdapter != null) {
            args.put("userId", TPAdapterInstance.mLoginAdapter.getUserId());
        }
        args.put("templet_id", tid);
        TPUTUtil.updatePageProperties(this, args);

    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
        TPUTUtil.pageDisAppear(this);
    }

    @Override
    protected void onDestroy() {
        // Null check plus clearing makes release happen once, and onSuccess uses the null player
        // to drop responses arriving after destruction.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    private void requestData() {
        // The progress shown here is dismissed by whichever of onSuccess, onFailure or
        // onSystemFailure the request triggers on this listener.
        showProgress();
        new TempDetailBuz().execute(new TempDetailParams(tid), this);
    }

    @Override
    protected void init() {
        setContentView(R.layout.activity_template_detail);

        // Id lookup order: shared params under KEY_TID first, then the intent extra; if both are
        // empty the activity finishes without binding any views.
        if (mTaopaiParams != null) {
            tid = mTaopaiParams.get(KEY_TID);
        }
        if (TextUtils.isEmpty(tid)) {
            tid = getIntent().getStringExtra("tid");
        }
        if (TextUtils.isEmpty(tid)) {
            finish();
        } else {
            tagParent = (LinearLayout) findViewById(R.id.tag_parent);
            segmentParent = (LinearLayout) findViewById(R.id.segment_parent);
            tvMusic = (TextView) findViewById(R.id.music);
            tvDuration = (TextView) findViewById(R.id.duration);
            tvFilter = (TextView) findViewById(R.id.filter);
            tvMaterial = (TextView) findViewById(R.id.material);
            tvName = (TextView) findViewById(R.id.name);
            tvUse = (TextView) findViewById(R.id.use);
            tvUse.setOnClickListener(this);
            player = (TPPlayer) findViewById(R.id.player);
            player.setZorderOnTop(false);
            player.setCallback(new TPPlayer.PlayerCallback() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onPrepared(boolean isFirstPrepared) {
                    // Autoplays only on the first prepare and only on Wi-Fi; later prepares or
                    // mobile data leave starting to the user.
                    if (isFirstPrepared && NetworkUtils.isWifiConnected(TemplateDetailActivity.this)) {
                        player.start();
                    }
                }
                @Override
                public void onShowDialog() {
                    // The player's dialog request is answered with a short toast warning about
                    // mobile data use.
                    Toast.makeText(TemplateDetailActivity.this, "当前为非WIFI环境，请注意流量使用", Toast.LENGTH_SHORT).show();
                }
            });

            scrollView = (ObservableScrollView) findViewById(R.id.container);

            scrollView.setCallback(this);
            progress = (ImageView) findViewById(R.id.iv_progress);
            progressDrawable = (ClipDrawable) progress.getBackground();
            // Level 10000 shows the drawable in full until download progress arrives and lowers
            // it.
            progressDrawable.setLevel(10000);
            if (isDebug){
                onSuccess(fake());
            } else {
                requestData();
            }
        }
    }

    @Override
    public void onSystemFailure(MtopResponse mtopResponse) {
        dismissProgress();
        ToastUtil.showToast(this, "请求失败");
    }

    @Override
    public void onSuccess(TempDetailModel response) {
        dismissProgress();
        // A null player means onDestroy already ran, so the response is discarded without touching
        // the views.
        if (player == null) {
            return;
        }
        // videoInfo and segmentsInfo are both dereferenced by the fill methods below, so a
        // response missing either is logged and ignored, leaving response unset and the Use button
        // inert.
        if (response == null || response.videoInfo == null || response.segmentsInfo == null) {
            Log.e(TAG, "onSuccess response is null");
            return;
        }
        // Stored before filling so the Use button can act on this response and its downloadUrl.
        this.response = response;
        fillVideoInfo(response);
        fillTags(response.videoInfo.tags);
        fillSegments(response.segmentsInfo);
    }

    private void fillVideoInfo(TempDetailModel response) {
        player.setVideoPath(("https:" + response.videoUrl));
        player.setCoverUrl(response.videoCover);
        tvName.setText(response.name);
        // Placeholders are written into the model itself, so the stored response keeps them after
        // display.
        if (TextUtils.isEmpty(response.videoInfo.bgaudio)) {
            response.videoInfo.bgaudio = "当前无配乐";
        }
        if (TextUtils.isEmpty(response.videoInfo.filter)) {
            response.videoInfo.filter = "当前无滤镜";
        }
        tvMusic.setText("背景音乐：" + response.videoInfo.bgaudio);
        tvFilter.setText("滤镜：" + response.videoInfo.filter);
        // durationSuggest is appended as-is between the label and the seconds unit, e.g. "49"
        // shows 49 seconds.
        tvDuration.setText("建议时长：" + response.videoInfo.durationSuggest + "秒");
    }


    /**
     * Parses a fixed JSON literal into a TempDetailModel with three segments and three tags; init
     * uses it only when isDebug is set.
     */
    private TempDetailModel fake() {
        String json = "{\n" +
                "        \"downloadUrl\": \"//videotool" +
                ".example/taopai_template(demo)/template_5/template.zip?t=1507607637210\",\n" +
                "        \"logoUrl\": \"//img" +
                ".example/sns_album/TB1wu3JgjihSKJjy0FeXXbJtpXa-1440-810.png\",\n" +
                "        \"name\": \"箱包-单肩包\",\n" +
                "        \"segmentsInfo\": [\n" +
                "            {\n" +
                "                \"url\": \"//videotool.example/taopai_template(demo)/template_5/clip1" +
                ".mp4?t=1507607630349\",\n" +
                "                \"cover\": \"//videotool" +
                ".example/taopai_template(demo)/template_5/clip1.JPG?t=1507547657864\",\n" +
                "                \"duration\": \"14\",\n" +
                "                \"desc\": \"多款式、多颜色单肩包静物展示，设计元素介绍\",\n" +
                "                \"name\": \"外观设计\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"desc\": \"将日常用品装入包内，突出空间和时尚感\",\n" +
                "                \"duration\": \"21\",\n" +
                "                \"cover\": \"//videotool" +
                ".example/taopai_template(demo)/template_5/clip2.JPG?t=1507547666366\",\n" +
                "                \"url\": \"//videotool" +
                ".example/taopai_template(demo)/template_5/clip2.mp4?t=1507607630352\",\n" +
                "                \"name\": \"内饰空间展示\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"desc\": \"将包多种背法演示，突出包的实用性\",\n" +
                "                \"cover\": \"//videotool" +
                ".example/taopai_template(demo)/template_5/clip3.JPG?t=1507547666406\",\n" +
                "                \"url\": \"//videotool" +
                ".example/taopai_template(demo)/template_5/clip3.mp4?t=1507607630336\",\n" +
                "                \"duration\": \"16\",\n" +
                "                \"name\": \"模特穿搭演示\"\n" +
                "            }\n" +
                "        ],\n" +
                "        \"tid\": \"11533\",\n" +
                "        \"videoCover\": \"//img" +
                ".example/tfs/TB1wu3JgjihSKJjy0FeXXbJtpXa-1440-810.png\",\n" +
                "        \"videoInfo\": {\n" +
                "            \"durationSuggest\": \"49\",\n" +
                "            \"tags\": [\n" +
                "                \"女士单肩包\",\n" +
                "                \"金属链条\",\n" +
                "                \"真人展示\"\n" +
                "            ]\n" +
                "        },\n" +
                "        \"videoUrl\": \"//videotool" +
                ".example/taopai_template(demo)/template_5/template.mp4?t=1507549637307\"\n" +
                "    }";
        return JSONObject.parseObject(json, TempDetailModel.class);
    }

    private void fillSegments(List<TempDetailModel.SegmentsInfoBean> segmentsInfo) {
        if (segmentsInfo != null) {
            // Clearing first means a repeated onSuccess replaces the segment rows instead of
            // appending to them.
            segmentParent.removeAllViews();
            int length = segmentsInfo.size();
            for (int i = 0; i < length; i++) {
                TempDetailModel.SegmentsInfoBean info = segmentsInfo.get(i);
                SegmentItemView item = new SegmentItemView(this);
                // Segment numbers are 1-based: the element at index 0 is labelled 1.
                item.setup(i + 1, info);
                segmentParent.addView(item);
            }
        }
    }

    /**
     * A videoInfo without tags leaves the tag row empty.
     */
    private void fillTags(List<String> tags) {
        // Cleared before the null check, so a later response without tags also removes tags from
        // an earlier one.
        tagParent.removeAllViews();
        if (tags == null) {
            return;
        }
        for (String t : tags) {
            TextView tag = new TextView(this);
            tag.setText(t);
            tag.setBackgroundResource(R.drawable.taopai_td_tag_item_bg);
            ColorStateList colors =
                    getResources().getColorStateList(R.color.taopai_sl_share_tag_item_text_color);
            tag.setTextColor(colors);
            tag.setGravity(Gravity.CENTER);
            // Each tag is a fixed 75 x 32 dp chip with an 18 dp right margin, converted to pixels
            // for the current display density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(TPViewUtil.dip2px(this, 75),
                    TPViewUtil.dip2px(this, 32));
            params.rightMargin = TPViewUtil.dip2px(this, 18);
            tagParent.addView(tag, params);
        }
    }

    @Override
    public void onFailure(MtopResponse response) {
        dismissProgress();
        ToastUtil.showToast(this, "请求失败");
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Requires both the Use view and a loaded response; taps before data arrives do nothing.
        if (R.id.use == id && response != null) {
            // Stays disabled until the fetch or unzip ends; onFetchFailure and both unzip
            // callbacks re-enable it and restore its label.
            tvUse.setEnabled(false);
            if (!NetworkUtils.isWifiConnected(this)) {
                ToastUtil.showToast(this, "当前在非wifi环境下，下载模板会消耗流量");
            }
            // The Wi-Fi warning does not block the download; fetch callbacks come back to this
            // activity as the FetchListener.
            FileFetcher.getTemplateInstace(this).fetchFileByUrl(response.downloadUrl, this, true, ".zip", null);
            Map<String, String> args = new HashMap<>();
            args.put("userId", TPAdapterInstance.mLoginAdapter != null ? TPAdapterInstance.mLoginAdapter.getUserId()
                    : "");
            args.put("templet_id", tid);
            // The apply event is logged on every accepted tap, independent of the download; the
            // download start is logged separately through onDownloadStart.
            TPUTUtil.commit("TempletDetail", "Button", "Button-TempletApply", args);

        }

    }

    private void commitStartDownload() {
        Map<String, String> args = new HashMap<>();
        args.put("userId", TPAdapterInstance.mLoginAdapter != null ? TPAdapterInstance.mLoginAdapter.getUserId()
                : "");
        args.put("templet_id", tid);
        TPUTUtil.commit("TempletDetail", "Button", "Button-TempletDownload", args);
    }

    /**
     * Each tick, 100 ms after the last on tvUse's handler, adds one to fakeProgress and shows it,
     * stopping once it reaches 100, so from 0 it takes about ten seconds.
     */
    private void fakeProgress() {
        tvUse.postDelayed(new Runnable() {
            @Override
            public void run() {
                TemplateDetailActivity.this.fakeProgress++;
                updateProgress(fakeProgress);
                if (fakeProgress < 100) {
                    fakeProgress();
                }
            }
        }, 100);
    }

    public void updateProgress(int progress) {
        // Shows the percent on the button and scales it onto the 0 to 10000 clip range of the
        // progress drawable.
        tvUse.setText("模板下载中  " + progress + "%");
        progressDrawable.setLevel(progress * 100);
    }

    @Override
    public void onFetchSuccess(FileFetcher.FetchEvent event) {
        // A success event with no file does no unzip and no launch.
        if (event.file != null) {
            // The archive is extracted into a fixed-name directory beside the downloaded zip,
            // created when absent.
            File unzipDir = new File(event.file.getParentFile(), "template_unzip_dir");
            if (!unzipDir.exists()) {
                unzipDir.mkdirs();
            }
            UnZipManager.getInstance(this).unZipFile(event, unzipDir, new UnZipManager.UnZipListener() {
                @Override
                public void UnZipSuccess(UnZipManager.UnZipEvent e) {
                    // With shared params, the extracted path and tid go into mTaopaiParams and are
                    // forwarded via startActivityWithTPParam; otherwise TPBTemplateActivity.start
                    // receives them as arguments.
                    if (mTaopaiParams != null) {
                        mTaopaiParams.put("template_dir_path", e.targetDir.getAbsolutePath());
                        mTaopaiParams.put("tid", tid);
                        startActivityWithTPParam(new Intent(TemplateDetailActivity.this, TPBTemplateActivity.class));
                    } else {
                        TPBTemplateActivity.start(e.targetDir.getAbsolutePath(), tid, TemplateDetailActivity
                                .this);
                    }
                    // Button is reset after launching, so returning to this screen finds it usable
                    // again.
                    tvUse.setEnabled(true);
                    tvUse.setText("立即使用");
                }

                @Override
                public void UnZipFailure(UnZipManager.UnZipEvent e) {
                    ToastUtil.showToast(TemplateDetailActivity.this, "下载失败");
                    tvUse.setEnabled(true);
                    tvUse.setText("立即使用");
                }
            });
        }
    }

    @Override
    public void onFetchFailure(FileFetcher.FetchEvent event) {
        // Fetch failure only restores the button; the user retries by tapping Use again.
        ToastUtil.showToast(this, "下载失败");
        tvUse.setEnabled(true);
        tvUse.setText("立即使用");
    }

    @Override
    public void onFetchProgress(int progress) {
        updateProgress(progress);
    }

    @Override
    public void onDownloadStart() {
        // Called by FileFetcher when the transfer actually starts, logging a download event
        // separate from the apply click.
        commitStartDownload();
    }

    protected boolean addToStackManager() {
        return false;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Thresholds are measured against the scroll view's width: scrolling down past it pauses,
        // scrolling up below half of it resumes. With width 1080, t going from 1000 to 1100 pauses
        // and t going from 600 to 500 resumes; moves between 540 and 1080 change nothing.
        int width = scrollView.getWidth();
        Log.d(TAG, "onScrollChanged: "+width);
        if (t > oldt) {
            if (t > width) {
                player.pause();
            }
        } else if (t < oldt) {
            if (t < width / 2) {
                player.resume();
            }
        }
    }
}

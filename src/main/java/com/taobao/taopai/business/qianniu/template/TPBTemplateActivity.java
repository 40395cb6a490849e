/*
 * Loads a video template description from a directory path, or from a bundled asset when no path
 * is given, and shows its video slices in a list the user works through one by one. Each slice is
 * recorded or trimmed on another page, and the result comes back through onActivityResult to fill
 * in that slice. Once every slice has its own video, the music, filter and preview actions merge
 * all slice files into one MP4. They then load it into the current montage workspace as a single
 * clip and open the shared edit page. The parsed model in mRootModel, plus filterIndex, musicPath
 * and musicStartMS, is the state passed between these steps. The click handlers depend on
 * parseData having finished first.
 */
package com.taobao.taopai.business.qianniu.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.media.MediaEncoderMgr;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.TPEditVideoActivity;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.ReturnType;
import com.taobao.taopai.business.qianniu.template.effectModel.TPBVideoEffectModel;
import com.taobao.taopai.business.qianniu.template.effectModel.TPBVideoSlice;
import com.taobao.taopai.business.util.StringUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.CircleImageView;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.script.MontageTemplateEditor;
import com.taobao.taopai.script.MontageWorkspace;
import com.taobao.taopai.script.MontageWorkspaceManager;
import com.taobao.taopai.script.raw.Clip;
import com.taobao.taopai.script.raw.Video;
import com.taobao.taopai.utils.TPConstants;
import com.taobao.taopai.file.MediaFiles;
import com.taobao.tao.flexbox.layoutmanager.view.TNodePopupWindowController;
import com.ut.mini.UTAnalytics;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the parsed template and the user's music and filter choices across trips to the record and
 * edit pages. Those pages report back through onActivityResult, keyed by the request codes below.
 */
public class TPBTemplateActivity extends BaseActivity {

    private static final String TAG = "TPBTemplateActivity";

    /**
     * Template description inside the template directory, resolved by TPBTemplateUtils.getFullPath
     * once TPBRootPath has been set to templatePath.
     */
    private static final String JSON_FILE_NAME = "/template.json";
    /**
     * Read from mTaopaiParams first and from the Intent extra as a fallback.
     */
    public static final String PATH_KEY = "template_dir_path";

    /**
     * Recording and trimming both use CODE_RECORD, so both results come back through the same
     * branch that reads videoURL, width, height and index.
     */
    private static final int CODE_RECORD = 749;
    private static final int CODE_MUSIC = 750;
    private static final int CODE_FILTER = 751;
    /**
     * The record page is started from this class name string, not from a class reference.
     */
    private static final String TP_RECORD_PAGE = "com.taobao.taopai.business.TPRecordVideoActivity";

    private ListView trackListView;
    private CircleImageView ivMusic;
    private CircleImageView ivFilter;

    private TextView tvMusicName;
    private TextView tvFilterName;

    /**
     * When this stays empty after init, parseData reads the bundled asset instead of a directory.
     */
    private String templatePath;
    /**
     * Index into TPConstants.FILTER_INFOS. It is set from the template, replaced by the edit
     * page's choice after CODE_FILTER, and written into the montage for filter and preview.
     */
    private int filterIndex;
    /**
     * Start offset of the music; it is turned into a string for the "music_start_ms" param.
     */
    private long musicStartMS;
    private String musicName;
    private String musicPath;
    private String musicCoverUrl;
    /**
     * Template id attached to every analytics event and page property on this screen.
     */
    private String tid;

    /**
     * Null until the background parse assigns it. Every click handler that reads slices relies on
     * parsing having completed.
     */
    private TPBTemplateTrackModel mRootModel = null;
    /**
     * Kept in a field so the menu's own click listener can hide the popup it belongs to.
     */
    private TNodePopupWindowController mPopupController = null;
    private TPBTemplateListAdapter mDataAdapter = null;

    /**
     * Launches this screen with the template directory and template id as Intent extras.
     */
    public static void start(String path, String tid,Context mContext) {
        Intent clicpUpload = new Intent(mContext, TPBTemplateActivity.class);
        clicpUpload.putExtra(PATH_KEY, path);
        clicpUpload.putExtra("tid", tid);
        mContext.startActivity(clicpUpload);
    }

    /**
     * Removes every clip from the current montage's curtain so that the next createNewClip lands
     * at index 0. Any exception is printed and swallowed, so callers carry on regardless.
     */
    private void deleteAllClips() {
        try {
            MontageWorkspaceManager.with().getCurrentDirector().getMontage().curtain.removeClips();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean addToStackManager() {
        return false;
    }

    /**
     * No result bundle is produced for the caller.
     */
    @Override
    protected Bundle createResult() {
        return null;
    }

    /**
     * Left empty; moving forward happens only through the click handlers set up in init.
     */
    @Override
    protected void goToNormalNext() {

    }

    @Override
    protected void init() {
        setContentView(R.layout.taopai_template_activity_home);

        // The path comes from mTaopaiParams first and falls back to the Intent extra; tid is read
        // from mTaopaiParams only.
        if (mTaopaiParams != null) {
            templatePath = mTaopaiParams.get(PATH_KEY);
            tid = mTaopaiParams.get("tid");
        }
        if (TextUtils.isEmpty(templatePath)) {
            templatePath = getIntent().getStringExtra(PATH_KEY);
        }

        ivMusic = (CircleImageView) findViewById(R.id.tp_template_audio_img);
        ivFilter = (CircleImageView) findViewById(R.id.tp_template_effect_img);
        tvMusicName = (TextView) findViewById(R.id.tp_template_audio_text);
        tvFilterName = (TextView) findViewById(R.id.tp_template_effect_text);
        final LinearLayout effectAudioView = (LinearLayout) findViewById(R.id.tp_template_effect_audio);
        final LinearLayout effectView = (LinearLayout) findViewById(R.id.tp_template_effect);
        // Music row: only allowed once every slice has a custom video. It then merges the slices,
        // opens the edit page in music mode with CODE_MUSIC, and tags the next page's analytics
        // with the template id.
        effectAudioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<TPBVideoEffectModel> subSlices = mRootModel.videoSlice.subSlices;
                for (TPBVideoEffectModel model : subSlices) {
                    TPBVideoSlice subSlice = (TPBVideoSlice) model;
                    // One slice still without its own recording is enough to show the "not all
                    // clips shot" toast and stop.
                    if (!subSlice.customVideo) {
                        ToastUtil.showToast(TPBTemplateActivity.this,"还有片段未拍摄,拍摄完毕再设置哦");
                        return;
                    }

                }
                // Must run before the edit page starts, so the merged clip, returnPage and music
                // params are already in place.
                preparePreview("music");
                // The same edit page serves music, filter, preview and clip; this value is what
                // tells the launches apart.
                mTaopaiParams.put("edit_type", "music");
                startActivityWithTPParam(new Intent(TPBTemplateActivity.this, TPEditVideoActivity.class), CODE_MUSIC);
                updateNextPageTemplateId(tid);
                Map<String, String> args = new HashMap<>();
                if (TPAdapterInstance.mLoginAdapter != null) {
                    args.put("userId", TPAdapterInstance.mLoginAdapter.getUserId());
                }
                args.put("templet_id", tid);
                TPUTUtil.commit("TempletEdit", "BackgroundMusic", args);

            }
        });
        // Filter row: same gate as the music row, but it launches with CODE_FILTER and does not
        // update the next page's properties.
        effectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<TPBVideoEffectModel> subSlices = mRootModel.videoSlice.subSlices;
                for (TPBVideoEffectModel model : subSlices) {
                    TPBVideoSlice subSlice = (TPBVideoSlice) model;
                    if (!subSlice.customVideo) {
                        ToastUtil.showToast(TPBTemplateActivity.this,"还有片段未拍摄,拍摄完毕再设置哦");
                        return;
                    }

                }
                preparePreview("filter");
                mTaopaiParams.put("edit_type", "filter");
                startActivityWithTPParam(new Intent(TPBTemplateActivity.this, TPEditVideoActivity.class), CODE_FILTER);
                Map<String, String> args = new HashMap<>();
                if (TPAdapterInstance.mLoginAdapter != null) {
                    args.put("userId", TPAdapterInstance.mLoginAdapter.getUserId());
                }
                args.put("templet_id", tid);
                TPUTUtil.commit("TempletEdit", "Fliter", args);

            }
        });

        final ImageView takeImageView = (ImageView) findViewById(R.id.tp_template_tab_take);
        final ImageView filterImageView = (ImageView) findViewById(R.id.tp_template_tab_filter);
        Button takeButton = (Button) findViewById(R.id.tp_template_tab_button_take);
        // Take tab: shows the track list and hides the effect rows. The tab indicators switch with
        // INVISIBLE so they keep their space, while the content uses GONE so it collapses.
        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeImageView.setVisibility(View.VISIBLE);
                // trackListView is only assigned once setupListView has run after parsing.
                trackListView.setVisibility(View.VISIBLE);
                filterImageView.setVisibility(View.INVISIBLE);
                effectView.setVisibility(View.GONE);
                effectAudioView.setVisibility(View.GONE);

            }
        });

        Button filterButton = (Button) findViewById(R.id.tp_template_tab_button_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterImageView.setVisibility(View.VISIBLE);
                trackListView.setVisibility(View.GONE);
                takeImageView.setVisibility(View.INVISIBLE);
                effectAudioView.setVisibility(View.VISIBLE);
                effectView.setVisibility(View.VISIBLE);
            }
        });

        ImageView back = (ImageView) findViewById(R.id.tp_template_back_img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView nextView = (TextView) findViewById(R.id.tp_template_next);
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview event is logged before the checks, so a tap is counted even when it
                // is then blocked.
                Map<String, String> args = new HashMap<>();
                if (TPAdapterInstance.mLoginAdapter != null) {
                    args.put("userId", TPAdapterInstance.mLoginAdapter.getUserId());
                }
                args.put("templet_id", tid);
                TPUTUtil.commit("TempletEdit", "Preview", args);
                ArrayList<TPBVideoEffectModel> subSlices = mRootModel.videoSlice.subSlices;
                // Sums slice durations in seconds, the unit onActivityResult stores. For example,
                // 20 + 25 + 15 = 60 passes, while 20 + 25 + 16 = 61 shows the "trim clips to
                // within one minute" toast.
                float duration = 0;
                for (TPBVideoEffectModel model : subSlices) {
                    TPBVideoSlice subSlice = (TPBVideoSlice) model;
                    if (!subSlice.customVideo) {
                        ToastUtil.showToast(TPBTemplateActivity.this,"还有片段未拍摄");
                        return;
                    }
                    duration += StringUtil.getFloat(subSlice.duration);
                }
                // 60 matches the "max_duration" that goToRecord passes for a single recording.
                if (duration <= 60) {
                    preparePreview("preview");
                    mTaopaiParams.put("edit_type","preview");
                    // Started without a request code, so no result from preview is handled here.
                    startActivityWithTPParam(new Intent(TPBTemplateActivity.this, TPEditVideoActivity.class));
                } else {
                    Toast.makeText(v.getContext(),"请裁剪视频片段至一分钟以内",Toast.LENGTH_LONG).show();
                }
            }
        });
        parseData();
    }

    /**
     * Skipped when tid is empty. Any Throwable from the tracker is swallowed, so analytics cannot
     * stop the navigation that follows.
     */
    private void updateNextPageTemplateId(final String tid) {
        if(!TextUtils.isEmpty(tid)) {
            HashMap<String, String> lp = new HashMap<String, String>();
            lp.put("templet_id", tid);
            try {
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(lp);
            } catch (Throwable e) {

            }
        }
    }

    private void parseData() {
        // The progress indicator stays up until onPostExecute, which also builds the list only
        // after the model exists.
        showProgress();
        new AsyncTask<Object, Object, TPBTemplateTrackModel>() {
            @Override
            protected TPBTemplateTrackModel doInBackground(Object... params) {
                JSONObject jsonObject= null;
                if (TextUtils.isEmpty(templatePath)) {
                    // Fallback template packaged in the app's assets.
                    String data = getDataFromAssets(TPBTemplateActivity.this, "template/template.json");
                    jsonObject = JSON.parseObject(data);
                } else {
                    // Static root shared with TPBTemplateUtils; it must be set before getFullPath
                    // is used, here and by any later path lookups.
                    TPBTemplateUtils.TPBRootPath = templatePath;
                    // read returns null for a missing file. The String constructor then throws,
                    // and the catch leaves jsonObject null when it is passed to initWithJSON.
                    byte[] bytes = read(new File(TPBTemplateUtils.getFullPath(JSON_FILE_NAME)));
                    try {
                        String data = new String(bytes, "UTF8");
                        jsonObject = JSON.parseObject(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                TPBTemplateTrackModel model = new TPBTemplateTrackModel();
                // Assigned on the background thread; UI code only reads it in onPostExecute and
                // later.
                mRootModel = model.initWithJSON(jsonObject);
                mRootModel.setupVideoData();
                return mRootModel;
            }

            @Override
            protected void onPostExecute(TPBTemplateTrackModel tpbTemplateTrackModel) {
                super.onPostExecute(tpbTemplateTrackModel);
                dismissProgress();
                // The root effect model is treated as a video slice. Its audio effect's filePath
                // is shown as the music name, and resourcePath becomes the music path for the edit
                // page.
                if (((TPBVideoSlice)mRootModel.effectModel).audioEffect != null) {
                    musicName = ((TPBVideoSlice)mRootModel.effectModel).audioEffect.filePath;
                    tvMusicName.setText(TextUtils.isEmpty(musicName) ? "当前无配乐" : musicName);
                    musicPath = ((TPBVideoSlice)mRootModel.effectModel).audioEffect.resourcePath;
                }
                if (((TPBVideoSlice)mRootModel.effectModel).filterEffect != null) {
                    String filterType = ((TPBVideoSlice)mRootModel.effectModel).filterEffect.filterType;
                    if (TextUtils.isEmpty(filterType)) {
                        tvFilterName.setText("当前无滤镜");
                    } else {
                        // Maps the template's filter name to a FILTER_INFOS position. A negative
                        // result means no match, so the "no filter" label is shown and the
                        // filterIndex field keeps its previous value.
                        int filterIndex = TPConstants.getFilterIndexFromTemplateName(filterType);
                        if (filterIndex >= 0) {
                            String fliterName = TPConstants.FILTER_INFOS.get(filterIndex).name;
                            tvFilterName.setText(fliterName);
                            ivFilter.setImageResource(TPConstants.FILTER_INFOS.get(filterIndex).drawableId);
                            // The local filterIndex shadows the field, so the field is written
                            // through the outer instance.
                            TPBTemplateActivity.this.filterIndex = filterIndex;
                        } else
                            tvFilterName.setText("当前无滤镜");
                    }
                }
                // Runs last so the adapter receives the fully set up model.
                setupListView();
            }
        }.execute();
    }

    /**
     * Concatenates the slice files, in list order, into one cached MP4 and makes it the only clip
     * of the current montage. It then sets returnPage and params according to type ("preview",
     * "music" or "filter"). With no slices it returns before changing anything, though callers
     * still open the edit page.
     */
    private void preparePreview(String type) {
        if (mRootModel != null && mRootModel.videoSlice != null) {
            if (mRootModel.videoSlice.subSlices == null || mRootModel.videoSlice.subSlices.size() == 0) {
                return;
            }
            ArrayList<TPBVideoEffectModel> subSlices = mRootModel.videoSlice.subSlices;
            int length = subSlices.size();
            // Positions whose entry is not a TPBVideoSlice stay null in this array.
            String[] inputPaths = new String[subSlices.size()];
            for (int i = 0; i < length; i++) {
                if (subSlices.get(i) instanceof TPBVideoSlice) {
                    inputPaths[i] = ((TPBVideoSlice) subSlices.get(i)).filePath;
                }
            }

            // Fixed file name, so each call replaces the previous merged output.
            String finalOutputFile = TaopaiFiles.buildFilePath(TaopaiFiles.getTaopaiCacheDirPath(this), "temp_merge");

            MediaEncoderMgr.mergeMp4Files(inputPaths, finalOutputFile);
            deleteAllClips();
            MontageWorkspace mMontageWorkspace = MontageWorkspaceManager.with().getCurrentWorkspace();
            MontageTemplateEditor mEditor = MontageWorkspaceManager.with().getCurrentDirector().newEditor(mMontageWorkspace);
            // The clip length is the merged file's duration converted from microseconds to
            // milliseconds; for example, 45,500,000 µs becomes 45,500 ms.
            mEditor.createNewClip(0, MediaFiles.getVideoDurationUs(finalOutputFile) / 1000).execute();
            // Index 0 exists because all clips were just removed and exactly one was created.
            Clip clip = mEditor.getEditDirector().getMontage().curtain.getClipAt(0);
            Video video = new Video();
            video.localPath = finalOutputFile;
            clip.addVideo(video);
            mEditor.save();
            // Preview carries both filter and music and returns to the upload manager. Music
            // carries only the music params, and filter only the filter index; both of those
            // return to the edit page.
            if (TextUtils.equals("preview", type)) {
                //带着音乐滤镜去编辑页面
                mEditor.getEditDirector().getMontage().template.filterIndex = filterIndex;
                mTaopaiParams.returnPage = ReturnType.UPLOAD_MANAGER;
                mTaopaiParams.put("music_path", musicPath);
                mTaopaiParams.put("music_start_ms", musicStartMS + "");
            } else if (TextUtils.equals("music", type)) {
                mTaopaiParams.returnPage = ReturnType.EDIT;
                mTaopaiParams.put("music_path", musicPath);
                mTaopaiParams.put("music_start_ms", musicStartMS + "");
            } else if (TextUtils.equals("filter", type)) {
                mTaopaiParams.returnPage = ReturnType.EDIT;
                mEditor.getEditDirector().getMontage().template.filterIndex = filterIndex;
            }
            // Width and height are taken from the first slice alone.
            MontageWorkspaceManager.with().getCurrentMontage().template.videoUrl = finalOutputFile;
            MontageWorkspaceManager.with().getCurrentMontage().template.videoWidth = subSlices.get(0).width;
            MontageWorkspaceManager.with().getCurrentMontage().template.videoHeight = subSlices.get(0).height;
        }
    }

    /**
     * Builds the adapter and callback only on the first call, since later calls find trackListView
     * already set. A tap on a slice that already has a video offers trim or re-record; a tap on
     * any other slice goes straight to recording.
     */
    private void setupListView() {
        if (trackListView == null) {
            trackListView = (ListView) findViewById(R.id.tp_template_track_list);
            mDataAdapter = new TPBTemplateListAdapter(this);
            mDataAdapter.setModel(mRootModel);
            trackListView.setAdapter(mDataAdapter);

            mDataAdapter.setCallback(new TPBTemplateListAdapter.Callback() {
                @Override
                public void onRecordClick(final int index, final TPBVideoSlice slice) {
                    if (slice.customVideo) {
                        final String[] popupMenuTags = {"裁剪", "重新拍摄"};
                        mPopupController = new TNodePopupWindowController(TPBTemplateActivity.this, TPBTemplateActivity.this.getWindow().getDecorView(), null, popupMenuTags, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPopupController.hide();
                                // The menu choice is matched by comparing the tapped view's tag
                                // with the label text, so these labels must stay the same as the
                                // tags TNodePopupWindowController sets.
                                if (popupMenuTags[0].equals(v.getTag())) {
                                    // Trim loads only this slice's own file as the single montage
                                    // clip, unlike preparePreview, which uses the merged file. The
                                    // result returns through CODE_RECORD with the same index.
                                    TPBVideoEffectModel model = mRootModel.videoSlice.subSlices.get(index);
                                    if (model instanceof TPBVideoSlice) {
                                        deleteAllClips();
                                        MontageWorkspace mMontageWorkspace = MontageWorkspaceManager.with().getCurrentWorkspace();
                                        MontageTemplateEditor mEditor = MontageWorkspaceManager.with().getCurrentDirector().newEditor(mMontageWorkspace);
                                        mEditor.createNewClip(0, MediaFiles.getVideoDurationUs(((TPBVideoSlice) model).filePath) / 1000).execute();
                                        Clip clip = mEditor.getEditDirector().getMontage().curtain.getClipAt(0);
                                        Video video = new Video();
                                        video.localPath = ((TPBVideoSlice) model).filePath;
                                        clip.addVideo(video);
                                        // The filter is reset to 0 for the trim session,
                                        // independent of the filterIndex field.
                                        mEditor.getEditDirector().getMontage().template.filterIndex = 0;
                                        mEditor.save();
                                        MontageWorkspaceManager.with().getCurrentMontage().template.videoUrl = ((TPBVideoSlice) model).filePath;
                                        MontageWorkspaceManager.with().getCurrentMontage().template.videoWidth = ((TPBVideoSlice) model).width;
                                        MontageWorkspaceManager.with().getCurrentMontage().template.videoHeight = ((TPBVideoSlice) model).height;
                                        Toast.makeText(v.getContext(), "裁剪", Toast.LENGTH_LONG).show();
                                        // Same slice params as goToRecord, minus the recording
                                        // limits and aspect settings.
                                        mTaopaiParams.put("index", String.valueOf(index));
                                        mTaopaiParams.put("name", slice.title);
                                        mTaopaiParams.put("duration", slice.duration);
                                        mTaopaiParams.put("videoPath", slice.resourcePath);
                                        mTaopaiParams.put("desc", slice.desc);
                                        mTaopaiParams.put("edit_type", "clip");
                                        mTaopaiParams.returnPage = ReturnType.EDIT;
                                        startActivityWithTPParam(new Intent(TPBTemplateActivity.this, TPEditVideoActivity.class), CODE_RECORD);
                                    }

                                } else if (popupMenuTags[1].equals(v.getTag())) {
                                    goToRecord(index, slice);
                                }
                            }
                        }, null);
                        mPopupController.show();
                    } else {
                        goToRecord(index, slice);
                    }
                }
            });
        }

    }

    /**
     * Fills mTaopaiParams with the slice's index, title, duration, sample video and description,
     * then opens the record page. The index comes back in the result and selects which slice to
     * update.
     */
    private void goToRecord(int index, TPBVideoSlice slice) {
        mTaopaiParams.put("index", String.valueOf(index));
        mTaopaiParams.put("name", slice.title);
        mTaopaiParams.put("duration", slice.duration);
        mTaopaiParams.put("videoPath", slice.resourcePath);
        mTaopaiParams.put("desc", slice.desc);
        // A single recording is capped at "60", the same total that the preview check allows for
        // all slices together.
        mTaopaiParams.put("max_duration", "60");
        mTaopaiParams.put("edit_type", "clip");
        mTaopaiParams.put("shot_ratio", "1");
        mTaopaiParams.put("preset_record_aspect", "1");
        mTaopaiParams.returnPage = ReturnType.EDIT;
        // The record page is named by its class, not linked.
        startActivityWithTPParam(new Intent().setClassName(this, TP_RECORD_PAGE), CODE_RECORD);
        Map<String, String> args = new HashMap<>();
        if (TPAdapterInstance.mLoginAdapter != null) {
            args.put("userId", TPAdapterInstance.mLoginAdapter.getUserId());
        }
        args.put("templet_id", tid);
        TPUTUtil.commit("TempletEdit", "Record", args);
    }

    /**
     * Runs again each time the screen returns from the record or edit pages, so page analytics and
     * properties are refreshed on every return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TPUTUtil.pageAppear(this);
        TPUTUtil.updatePageName(this, "Page_TempletEdit");
        Map<String, String> properties = new HashMap<>();
        if (TPAdapterInstance.mLoginAdapter != null) {
            properties.put("userId", TPAdapterInstance.mLoginAdapter.getUserId());
        }
        properties.put("templet_id", tid);
        TPUTUtil.updatePageProperties(this, properties);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TPUTUtil.pageDisAppear(this);
    }

    /**
     * Reads the whole file into one buffer sized from the channel. It returns null when the file
     * does not exist or any exception occurs. The size is cast to int, so the file is assumed to
     * fit in a single array.
     */
    public static byte[] read(File file) {

        FileChannel fc = null;
        FileInputStream fis = null;
        byte[] bytes = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                fc = fis.getChannel();
                ByteBuffer buffer = ByteBuffer.allocate((int) fc.size());
                fc.read(buffer);
                bytes = buffer.array();
            }
        } catch (Exception e) {
        } finally {
            // Closing the stream also closes its channel; closing the channel a second time has no
            // further effect.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bytes;
    }

    /**
     * Copies an asset into memory in 2096-byte chunks and returns it as a string. Any failure is
     * printed and null is returned.
     */
    public static String getDataFromAssets(Activity activity, String fileName) {
        BufferedInputStream inputStream = null;
        String jsonString;
        try {

            inputStream = new BufferedInputStream(activity.getResources().getAssets().open(fileName));
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[2096];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            // Decodes with the platform default charset, unlike the directory path, which decodes
            // explicitly as UTF-8.
            jsonString = outSteam.toString();

            return jsonString;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, such as when a page closes without a result, leaves everything unchanged.
        if (data != null) {
            if (requestCode == CODE_RECORD) {
                String logoUrl = data.getStringExtra("coverImage");
                String videoPath = data.getStringExtra("videoURL");
                int videoWidth = data.getIntExtra("width", -1);
                int videoHeight = data.getIntExtra("height", -1);
                // Falls back to slice 0 when the record page sends no index.
                int index = data.getIntExtra("index", 0);
                long duration = MediaFiles.getVideoDurationUs(videoPath);

                TPBVideoEffectModel model = mRootModel.videoSlice.subSlices.get(index);
                if (model instanceof TPBVideoSlice) {
                    TPBVideoSlice videoSlice = (TPBVideoSlice) model;
                    videoSlice.coverUrl = logoUrl;
                    videoSlice.filePath = videoPath;
                    videoSlice.height = videoHeight;
                    videoSlice.width = videoWidth;
                    // Marking the slice as custom is what unlocks the music, filter and preview
                    // actions once all slices are marked.
                    videoSlice.customVideo = true;
                    // Microseconds become whole seconds through integer division; for example,
                    // 15,800,000 µs is stored as "15", which the preview total then adds up.
                    videoSlice.duration = duration / 1000000 + "";
                }
                // Redraws the list so the updated cover and state of the slice appear.
                mDataAdapter.notifyDataSetChanged();

            } else if (requestCode == CODE_FILTER) {
                // The edit page leaves its choice in the current montage's template, so it is read
                // from there rather than from the Intent.
                filterIndex = MontageWorkspaceManager.with().getCurrentDirector().getMontage().template.filterIndex;
                Log.d(TAG, "onActivityResult: " + filterIndex);
                if (filterIndex >= 0) {
                    String fliterName = TPConstants.FILTER_INFOS.get(filterIndex).name;
                    tvFilterName.setText(fliterName);
                    ivFilter.setImageResource(TPConstants.FILTER_INFOS.get(filterIndex).drawableId);
                } else
                    tvFilterName.setText("当前无滤镜");
            } else if (requestCode == CODE_MUSIC) {
                // An empty music path means the music was cleared, so the label and icon are
                // reset. Name and cover only replace the current ones when non-empty, and
                // musicStartMS defaults to 0.
                musicPath = data.getStringExtra("musicPath");
                musicStartMS = data.getLongExtra("musicStartMs", 0);
                String newName = data.getStringExtra("musicName");
                String cover = data.getStringExtra("musicCover");
                if (TextUtils.isEmpty(musicPath)) {
                    musicName = null;
                    tvMusicName.setText("当前无配乐");
                    ivMusic.setBackgroundDrawable(getResources().getDrawable(R.drawable.taopai_td_icon_play));
                }
                Log.d(TAG, "onActivityResult: " + musicPath);
                if (!TextUtils.isEmpty(newName)) {
                    musicName = newName;
                    tvMusicName.setText(musicName);
                }
                if (!TextUtils.isEmpty(cover)) {
                    musicCoverUrl = cover;
                    // The cover is loaded through the image adapter from TPAdapterInstance, which
                    // is assumed to be set at this point.
                    TPAdapterInstance.mImageAdapter.setImage(musicCoverUrl, ivMusic);
                }
            }
        }
    }
}

/*
 * Runs a video editing screen. On init it marks the session as a video-edit submission, builds a
 * filter dependency component and an EditorModel, and, once storage permission is held, loads the
 * project, builds a preview player drawing into a SurfaceView and fills a tabbed panel of edit
 * features. The player is bound to the model, and model property changes come back through
 * onPropertyChanged to refresh the play button and the template tag indicator. Child fragments
 * reach the shared model and component through locate() and get(). Filter and cut callbacks write
 * into the session project and reposition the player, and leaving goes through a confirm dialog or
 * a save-then-route step.
 */
package com.taobao.taopai.business;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.taopai.business.edit.EditFeatureRegistry;
import com.taobao.taopai.business.edit.EditPlayerController;
import com.taobao.taopai.business.edit.FastCutHeaderConfig;
import com.taobao.taopai.business.edit.EditorModel;
import com.taobao.taopai.business.edit.TPEditFeatureBaseFragment;
import com.taobao.taopai.business.edit.TPEditFragmentPagerAdapter;
import com.taobao.taopai.business.edit.filter.FilterListController;
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.widget.PlayIndicatorView;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ui.common.ResultListener;
import com.taobao.taopai.business.util.MediaInfoUtil;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.ut.VideoWatchTracker;
import com.taobao.taopai.business.module.capture.ScrollViewPager;
import com.taobao.taopai.file.LayoutUtils;
import com.taobao.taopai.log.Logger;
import com.taobao.taopai.tracking.Mission;
import com.taobao.tixel.api.session.SessionUsage;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the locator, filter listener, header config, result listener and model provider for the
 * fragments it hosts, so those fragments depend on this single activity instance for shared
 * editing state.
 */
public class TPEditVideoActivity extends BaseActivity
        implements ObjectLocator<Void>, FilterListController.FilterChangeListener,
        FastCutHeaderConfig, ResultListener, javax.inject.Provider<EditorModel> {
    private static final String TAG = "taopai-TPEditVideoActivity";
    /**
     * Ties the exit confirmation dialog built in onProcessFinished to the branch in
     * onActivityResult that handles its answer.
     */
    private static final int REQUEST_CODE_CONFIRM_EXIT = 1;

    /**
     * Created in init before any view exists, bound to the player in initView, and handed to
     * fragments through get() and locate().
     */
    private EditorModel model;

    /**
     * Built in init and handed to fragments only through locate() when they ask for
     * FilterComponent.
     */
    private FilterComponent component;

    private View btnBack;
    private View btnGoNext;
    private View btnPlay;
    private TPEditFragmentPagerAdapter fragmentPagerAdapter;
    private SurfaceView surfaceView;
    private PlayIndicatorView playIndicatorView;
    /**
     * Monitor created from the session in init; onCutFinish logs feature use through it.
     */
    private Mission mTixelMission;
    /**
     * Stays null until initView runs, which waits on storage permission, so every lifecycle
     * callback checks for null before using it.
     */
    private EditPlayerController compositingPlayer;
    private FrameLayout flPreviewExtraContaner;
    /**
     * Defaults to 0 and is only reassigned in initEditArea, so it keeps 0 in preview mode.
     */
    private int defaultTabIndex;
    /**
     * Null until initEditArea runs and never set in preview mode; getDefaultTabDesc depends on
     * that null check.
     */
    ArrayList<String> featureList;

    /**
     * Loads the project through the model, then checks the session project; an empty video group
     * reports the failure, shows a toast, finishes the activity and returns false so the caller
     * skips all view setup.
     */
    private boolean initDataOrQuit() {
        model.loadProject();
        if (ProjectEditUtils.isVideoGroupEmpty(session.getProject())) {
            TPUTUtil.WatchTracker.reportNullVideoFailure();
            ToastUtil.showToast(TPEditVideoActivity.this,
                    getResources().getString(R.string.taopai_recorder_videofile_fail));
            finish();
            return false;
        }
        return true;
    }

    /**
     * 编辑的Project数据结构
     */
    public Project getProject() {
        return session.getProject();
    }

    @Override
    protected void init() {
        Logger.debug(TAG, "init");
        session.setSubmission(SubMission.VIDEOEDIT);
        session.setUsage(SessionUsage.VIDEO_EDIT);
        mTixelMission = bootstrap.createMonitor(session);

        component = DaggerFilterComponent.builder()
                .withActivity(this)
                .withParams(mTaopaiParams)
                .withSession(session)
                .build();

        model = new EditorModel(bootstrap, session);
        model.addOnPropertyChangedCallback(onPropertyChanged);

        android.app.ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        if (PermissionUtil.requestStoragePermissions(this)) {
            if (!initDataOrQuit()) {
                return;
            }
            initView();
            initEditArea();
        }

    }



    @Override
    public boolean isParamsAvailable(Intent intent) {
        Project project = session.getProject();
        if (!ProjectEditUtils.isVideoGroupEmpty(project)) {
            return true;
        }

        String elements = mTaopaiParams.elements;

        // Missing or empty elements text means there is nothing to import, so the params are
        // rejected.
        if (elements == null || elements.equals("")) {
            return false;
        }

        List<Elements> elementsList = JSONObject.parseArray(elements, Elements.class);
        Elements element = elementsList.get(0);
        String videoUrl = element.getFileUrl();

        VideoInfo videoInfo = MediaInfoUtil.getVideoInfo(videoUrl);
        // A file that cannot be probed leaves the project untouched and rejects the params.
        if (videoInfo == null) {
            return false;
        }

        Project p = session.getProject();
        ProjectEditUtils.setCanvasSize2(p, videoInfo.getWidth(), videoInfo.getHeight());
        ProjectEditUtils.setRation(p, videoInfo.getRatioType());
        ProjectEditUtils.insertVideoAt(p, videoInfo.getPath(), 0);
        return true;
    }
    private void onProcessFinished() {
        // Outside direct-to-edit mode back simply closes the screen; in that mode the user must
        // confirm, and the answer arrives in onActivityResult under REQUEST_CODE_CONFIRM_EXIT.
        // Showing with state loss allowed lets the dialog open even after the activity state has
        // been saved.
        if (!mTaopaiParams.isDirectToEdit()) {
            finish();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        ((AlertDialogFragment) new AlertDialogFragment
                .AlertDialogBuilder()
                .setPositiveRes(R.string.tp_common_confirm)
                .setNegativeRes(R.string.tp_common_cancel)
                .setMessageRes(R.string.tp_edit_back_dialog_tips)
                .setCanceledOnTouchOutside(false)
                .setRequestWindowFeature(Window.FEATURE_NO_TITLE)
                .createForActivity(this, REQUEST_CODE_CONFIRM_EXIT))
                .showAllowingStateLoss(fm, null);
    }

    private void onConfirmExit(int resultCode) {
        // Only a positive answer closes the screen; cancelling keeps the user in the editor.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback forwards to the player only if initView has created it.
        if (compositingPlayer != null) {
            compositingPlayer.prepare();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        VideoWatchTracker.TRACKER.onActivityResume(this, mTaopaiParams);
        if (compositingPlayer != null) {
            compositingPlayer.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        if (compositingPlayer != null) {
            compositingPlayer.begin();
        }
        VideoWatchTracker.TRACKER.onActivityPause(this);
    }

    @Override
    protected void onStop() {
        if (compositingPlayer != null) {
            // The player is flushed before the superclass stop handling runs.
            compositingPlayer.flush();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        // Closing the player here releases it with the activity; it is not recreated afterwards.
        if (null != compositingPlayer) {
            compositingPlayer.close();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    protected void initView() {
        // Full-screen flags are set before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Logger.debug(TAG, "initView begin");

        setContentView(R.layout.new_tp_edit_video_layout);
        btnPlay = findViewById(R.id.taopai_editor_playback_btn);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compositingPlayer != null) {
                    // The button flips the player's muted state: a muted player becomes unmuted
                    // and the reverse. Its activated look is driven separately by onStateChanged.
                    boolean playing = compositingPlayer.isMuted();
                    compositingPlayer.setMuted(!playing);
                }
            }
        });

        btnBack = findViewById(R.id.tp_edit_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProcessFinished();
            }
        });

        btnGoNext = findViewById(R.id.img_goto_next);
        btnGoNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving first puts the current edits into the session before goNext builds
                // anything from it.
                model.save();
                goNext();
            }
        });

        flPreviewExtraContaner = (FrameLayout) findViewById(R.id.fl_preview_area_extra);

        surfaceView = findViewById(R.id.video_surface);
        ConstraintLayout previewLayout = findViewById(R.id.tp_edit_video_preview);
        Project project = session.getProject();
        // Surface and overlay container get the same project width and height so the text layer is
        // laid out like the video beneath it.
        LayoutUtils.applyDimensionRatioToView(surfaceView, project.getWidth(), project.getHeight());
        LayoutUtils.applyDimensionRatioToView(flPreviewExtraContaner, project.getWidth(), project.getHeight());
        // draw at fixed size
        surfaceView.getHolder().setFixedSize(project.getWidth(),project.getHeight());
        // The surface stays hidden until the preview layout changes; each change posts a runnable
        // that shows it after the current layout pass.
        surfaceView.setVisibility(View.GONE);
        previewLayout.addOnLayoutChangeListener((View v,
                                        int left, int top, int right, int bottom,
                                        int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
            previewLayout.post(() -> {
                surfaceView.setVisibility(View.VISIBLE);
            });
        });

        // The cast requires the bootstrap to return an EditPlayerController for this surface
        // holder, or a ClassCastException is thrown here.
        compositingPlayer = (EditPlayerController) bootstrap.createSurfaceOutput(session, surfaceView.getHolder());
        compositingPlayer.selectTrack2(-196609);
        compositingPlayer.setProject(project);
        model.bindEngine(compositingPlayer);
        // Starts in the not-playing look; onStateChanged syncs it once the model reports a state
        // change.
        btnPlay.setActivated(false);

    }

    /**
     * Used only in preview mode. With no template tags it returns early and the edit area root
     * stays as the layout left it; otherwise it shows the tag strip, and selecting a tag makes the
     * player select the tag's startTime, cast to int.
     */
    private void handlePreviewTags() {
        final ArrayList<VideoTagInfo> tags = ProjectEditUtils.getTemplateVideoTags(session.getProject());
        if (tags == null || tags.size() == 0) {
            return;
        }
        findViewById(R.id.ll_edit_area_root).setVisibility(View.VISIBLE);
        LinearLayout llPreviewTag = (LinearLayout) findViewById(R.id.ll_preview_tags);
        playIndicatorView = (PlayIndicatorView) findViewById(R.id.tag_indicator_container);
        llPreviewTag.setVisibility(View.VISIBLE);
        playIndicatorView.fillContainer(tags);
        playIndicatorView.setTagSelectedListener(new PlayIndicatorView.TagSelectedListener() {
            @Override
            public void onTagSelected(int position) {
                compositingPlayer.selectTrack((int) tags.get(position).startTime);
            }
        });
    }

    /**
     * Marks the first tag whose half-open range [startTime, endTime) holds the position. With tags
     * [0, 3000) and [3000, 6000), position 3000 highlights index 1, and a position past every end
     * changes nothing.
     */
    private void updateTemplatePreView(int player_position) {
        if (playIndicatorView == null) {
            return;
        }
        final ArrayList<VideoTagInfo> tags = ProjectEditUtils.getTemplateVideoTags(session.getProject());
        if (tags == null || tags.size() == 0) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            final VideoTagInfo tag = tags.get(i);
            if (player_position >=  tag.startTime && player_position < tag.endTime) {
                playIndicatorView.updateIndicator(i);
                break;
            }
        }
    }

    /**
     * 当 intent 里面有需要作为进入的编辑面板的时候，获取
     */
    public int getDefaultTabIndex() {
        return defaultTabIndex;
    }

    /**
     * 当 intent 里面有需要作为进入的编辑面板的时候，获取点到哪个功能面板了
     */
    public String getDefaultTabDesc() {
        // Gives null when featureList was never built or the index lies past its end.
        if (featureList != null) {
            int size = featureList.size();
            if (size > defaultTabIndex) {
                return featureList.get(defaultTabIndex);
            }
        }
        return null;
    }

    /**
     * Preview mode shows template tags only. Otherwise it builds the feature list, picks the start
     * tab, creates one fragment per supported feature and links the pager to the tab layout.
     */
    private void initEditArea() {

        if (mTaopaiParams.isPreviewEditorMode()) {
            handlePreviewTags();
            /*
              预览模式下不需要编辑面板
             */
            return;
        }

        findViewById(R.id.ll_edit_area_root).setVisibility(View.VISIBLE);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ScrollViewPager viewPager = (ScrollViewPager) findViewById(R.id.viewpager);

        EditFeatureRegistry registry = new EditFeatureRegistry();
        featureList = registry.getFeatureList(mTaopaiParams);
        // The music feature is removed before the index lookup so defaultTabIndex refers to the
        // reduced list.
        if (ProjectEditUtils.isMusicTypeOne(session.getProject())) {
            featureList.remove("music");
        }
        // 根据外部给的 intent 的要求，可以有第一个聚焦的 tab 的内容
        defaultTabIndex = registry.indexOfFeature(featureList, mTaopaiParams.get("to_edit_type"));

        fragmentPagerAdapter = new TPEditFragmentPagerAdapter(getSupportFragmentManager());
        fragmentPagerAdapter.setFirstInFlagPosition(defaultTabIndex);
        // Features with no fragment are skipped, so pager positions match featureList indices only
        // when every feature yields a fragment.
        for(String feature : featureList) {
            final TPEditFeatureBaseFragment fragment = registry.createFeatureFragment(this, feature);
            if (fragment == null) {
                Logger.debug(TAG, "unsupported feature: " + feature);
                continue;
            }
            fragmentPagerAdapter.addFragment(
                    fragment,
                    registry.getFeatureTitle(this, feature)
            );
        }

        // An offscreen limit equal to the feature count keeps every panel fragment alive while the
        // user swipes between tabs.
        viewPager.setOffscreenPageLimit(featureList.size());
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.setCurrentItem(defaultTabIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The filter tab is recognised by comparing its page title with the filter string
                // resource.
                if (fragmentPagerAdapter.getPageTitle(position).equals(getResources().getString(R.string.tp_edit_filter))) {
                    TPUTUtil.WatchTracker.trackFilterExposureDefault();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.setupWithViewPager(viewPager);
        // The page listener is attached after setCurrentItem, so the initially shown tab never
        // fires onPageSelected; this check tracks filter exposure for it instead.
        if (fragmentPagerAdapter.getPageTitle(defaultTabIndex).equals(getResources().getString(R.string.tp_edit_filter))) {
            TPUTUtil.WatchTracker.trackFilterExposureDefault();
        }

    }

    private void gotoMergeActivity() {
        // Both branches put the result bundle, the saved session and the entry params into the
        // route arguments. Direct-to-edit opens the merge route; otherwise the post-edit URL is
        // opened for a result with clear-top and single-top flags. The next step is tracked in
        // both cases.
        Project project = session.getProject();
        if (mTaopaiParams.isDirectToEdit()) {
            final Bundle result = createResult();
            session.saveToBundle(result);
            result.putSerializable("taopai_enter_param", mTaopaiParams);
            RouterHolder.getRouter(this).open(RouteConstants.mergeVideoUrl, result);
        } else {
            String postUrl = mTaopaiParams.getPostEditActivityUrl();
            final Bundle result = createResult();
            Intent intent = new Intent();
            if (result != null) {
                intent.putExtras(result);
            }
            session.saveToBundle(result);
            result.putSerializable("taopai_enter_param", mTaopaiParams);
            RouterHolder.getRouter(this).openForResults(postUrl, result, new int[] {
                    Intent.FLAG_ACTIVITY_CLEAR_TOP,
                    Intent.FLAG_ACTIVITY_SINGLE_TOP});
        }
        TPUTUtil.trackWatchNext(project, mTaopaiParams);
    }

    @Override
    protected Bundle createResult() {
        Project project = session.getProject();
        Bundle result = new Bundle();
        if (mTaopaiParams.isMusicEditorMode()) {
            result.putSerializable("qn_template_music", ProjectEditUtils.toMusicInfo(ProjectEditUtils.getMusicTrack(project)));
        } else if (mTaopaiParams.isFilterEditorMode()) {
            result.putSerializable("qn_template_filter", ProjectEditUtils.getEditorFilter(project));
        }
        return result;
    }


    @Override
    protected void goToNormalNext() {
        gotoMergeActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same exit path as the back button and is consumed so the
        // superclass never finishes the activity itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onProcessFinished();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtil.handlePermissionResult(this, requestCode, permissions, grantResults)) {
            if (!initDataOrQuit()) {
                return;
            }
            initView();
        } else {
            finish();
        }
    }

    @Override
    public void filterChanged(FilterRes1 filterRes, int filterPosition) {
        Project project = session.getProject();
        // The chosen position is stored on the filter resource before it is written into the
        // project, so the saved filter keeps its list position.
        filterRes.filterIndex = filterPosition;
        ProjectEditUtils.setEditorFilter(project, filterRes);
        compositingPlayer.seekTo(1);
    }

    @Override
    public FrameLayout getTextEditorLayer() {
        return flPreviewExtraContaner;
    }

    @Override
    public void onCutFinish() {
        Project project = session.getProject();
        if (ProjectEditUtils.isVideoGroupEmpty(project)) {
            ToastUtil.showToast(TPEditVideoActivity.this, "无视频可编辑，请重拍！");
            finish();
            return;
        }

        if (compositingPlayer != null) {
            compositingPlayer.seekTo(512);
        }

        model.videoCut();
        mTixelMission.logFeatureUse("clip");
    }

    private void onTimeChanged() {
        // Ignored until the player exists.
        if (compositingPlayer == null) {
            return;
        }
        updateTemplatePreView(compositingPlayer.getDuration());

    }


    private void onStateChanged() {
        if (compositingPlayer == null) {
            return;
        }
        // Mirrors the player's playing state into the play button's activated state.
        boolean isPlaying = compositingPlayer.isPlaying();
        btnPlay.setActivated(isPlaying);
    }

    @Override
    public EditorModel get() {
        return model;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the exit confirmation request is handled here; other request codes go to the
        // superclass alone.
        if (requestCode == REQUEST_CODE_CONFIRM_EXIT) {
            onConfirmExit(resultCode);
        }
    }

    public void changed(int position) {
    }

    @Override
    public <T> T locate(Void input, Class<T> type) {
        if(FilterComponent.class == type) {
            return type.cast(component);
        }
        else if(EditorModel.class == type) {
            return type.cast(model);
        }
        return null;
    }

    private final android.databinding.Observable.OnPropertyChangedCallback onPropertyChanged = new android.databinding.Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(android.databinding.Observable sender, int propertyId) {
            // Property id 5 refreshes the play button and id 4 refreshes the tag indicator; all
            // other ids are ignored.
            switch (propertyId) {
                case 5:
                    onStateChanged();
                    break;
                case 4:
                    onTimeChanged();
                    break;
            }
        }
    };
}

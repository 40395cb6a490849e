/*
 * Hosts the preview-and-edit screen for a recorded video project and hands the session on to
 * merging when the user continues. init reads the segment extras, builds a Dagger FilterComponent
 * that other code reaches through locate, and creates the publish view model. It then marks the
 * session for preview and mounts an EditContainerPresenter whose callbacks open cover selection or
 * start merging. isParamsAvailable can fill an empty project from the first JSON element in the
 * params. The activity forwards each lifecycle step to the container, and cover results come back
 * through onActivityResult.
 */
package com.taobao.taopai.business;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.report.InfoCollector;
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.share.PublishViewModel;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.business.util.MediaInfoUtil;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.ut.UtTracker4;
import com.taobao.taopai.business.videomerge.VideoMergeLauncher;
import com.taobao.taopai.business.videomerge.VideoMergeService;
import com.taobao.taopai.container.edit.EditContainerPresenter;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.util.List;

public class SocialVideoPreviewActivityRefactor extends BaseActivity
    implements CompoundButton.OnCheckedChangeListener, ObjectLocator<Void> {

  private PublishViewModel model;


  private EditContainerPresenter mContainer;


  /**
   * Passed to openForResult in startSelectCoverIntent and matched again in onActivityResult.
   */
  private static final int ACTION_REQUEST_CODE_SELECT_COVER = 111;

  private FilterComponent component;

  /**
   * Set to true only in onNewIntent, and stops gotoMergeActivity from clearing the extra params.
   */
  private boolean mIsFromEdit = false;

  //多视频分段录制 当前录制的视频份数
  private int mSegmentCount;

  private String mPasterId;

  //多视频分段录制 速度
  private int mLevel;

  @Override
  protected void beforeSuperCreate(Bundle savedInstanceState) {
    super.beforeSuperCreate(savedInstanceState);

    // Emptying the bundle means any later read of this saved state finds no entries.
    if (savedInstanceState != null) {
      savedInstanceState.clear();
    }
  }

  @Override
  protected void init() {
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    Intent intent = getIntent();
    // Each extra defaults to 0 or null when absent, and these three values are only passed on to
    // reportEditingDone.
    mSegmentCount = intent.getIntExtra("SEGMENT_COUNT", 0);
    mPasterId = intent.getStringExtra("PASTER_ID");
    mLevel = intent.getIntExtra("SPEED_LEVEL", 0);

    // The built component is kept for locate, which hands it out for FilterComponent requests.
    this.component = DaggerFilterComponent.builder()
        .withSession(session)
        .withParams(mTaopaiParams)
        .withActivity(this)
        .build();

    DataService service = DataService.newInstance(this);
    model = new PublishViewModel(this, mTaopaiParams, service);

    session.setUsage( SessionUsage.VIDEO_PREVIEW);

    // The presenter shares the same session and params, so edits it makes are visible to
    // createResult and gotoMergeActivity.
    mContainer = new EditContainerPresenter(this, getSupportFragmentManager(), session, mTaopaiParams, this.bootstrap, new EditContainerPresenter.EditCallback() {
      @Override
      public void onCoverSelect() {
        startSelectCoverIntent();
        TPUTUtil.PreviewTracker.trackCoverClick(mTaopaiParams);
      }

      @Override
      public void onMerge() {
        gotoMergeActivity();
        TPUTUtil.PreviewTracker.trackNextClick(mTaopaiParams, session.getProject());
      }
    });

    setContentView(mContainer.getView());
    mContainer.setup();

    // Sets the layout from the current orientation, and onConfigurationChanged applies later
    // changes.
    mContainer.setLayoutMode(this.getResources().getConfiguration().orientation);
  }

  @Override
  public boolean isParamsAvailable(Intent intent) {
    Project project = session.getProject();

    // A project that already holds video is accepted unchanged, so the JSON elements are read only
    // for an empty project.
    if (!ProjectEditUtils.isVideoGroupEmpty(project)) {
      return true;
    }

    // Missing or empty element JSON leaves nothing to build from, so the params are rejected.
    if (mTaopaiParams.elements == null || mTaopaiParams.elements.equals("")) {
      return false;
    }

    // An empty or missing array is rejected here, so get(0) below only runs on a non-empty list.
    List<Elements> list = JSONObject.parseArray(mTaopaiParams.elements, Elements.class);
    if (list == null || list.isEmpty()) {
      return false;
    }

    Elements element = list.get(0);
    String mediaPath = element.getFileUrl();
    VideoInfo mediaInfo = MediaInfoUtil.getVideoInfo(mediaPath);
    if (mediaInfo == null) {
      return false;
    }

    // Clears the track first, then sizes the canvas to the media, inserts it at 0.0 and sets the
    // document duration to the clip's out point. For example, a 1280x720 file gives a 1280x720
    // canvas.
    ProjectEditUtils.clearVideoTrack(project);
    ProjectEditUtils.setCanvasSize2(project, mediaInfo.getWidth(), mediaInfo.getHeight());
    ProjectEditUtils.setRation(project, mediaInfo.getRatioType());
    VideoTrack videoTrack = ProjectEditUtils.insertVideoAt(project, mediaInfo.getPath(), 0.0f);

    project.getDocument().setDuration(videoTrack.getOutPoint());

    return true;
  }


  @Override
  protected Bundle createResult() {
    return new SessionResult.SessionResultBuilder()
      .putParams(mTaopaiParams)
      .putSession(session)
      .getBundle();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Cancelled or failed results are ignored, and only the cover request is handled.
    if (resultCode != RESULT_OK) {
      return;
    }

    switch (requestCode) {
      case ACTION_REQUEST_CODE_SELECT_COVER: {
        String coverPath = data.getStringExtra("coverPath");
        // The path is stored in both the view model and the params only when it names a readable
        // file, so an unreadable path keeps the previous cover.
        if (!TextUtils.isEmpty(coverPath) && new File(coverPath).canRead()) {
          model.setCoverImagePath(coverPath);
          mTaopaiParams.coverImagePath = coverPath;
        }
        break;
      }
    }
  }

  @Override
  protected void goToNormalNext() {
    gotoMergeActivity();
  }

  protected void gotoMergeActivity() {
    if (!mIsFromEdit) {
      mTaopaiParams.clearExtraParam();
    }

    // The session and params are copied into a fresh bundle after clearing, so the merge screen
    // sees the cleaned params.
    InfoCollector.getInstance().sendVideoInfo(this);

    Bundle bundle = new Bundle();
    session.saveToBundle(bundle);
    bundle.putSerializable("taopai_enter_param", mTaopaiParams);

    boolean sBeautyEnable = BeautyValueConverter.isBeautyEnabled();
    // jumpSuccess is true only when beauty is off and the router reports a route for the empty
    // tag. Beauty on opens the merge URL, beauty off with such a route skips it, and beauty off
    // without one opens it.
    boolean jumpSuccess = !sBeautyEnable && RouterHolder.getRouter(this).hasRouteWithTag(bundle, "");
    if (!jumpSuccess || sBeautyEnable) {
      RouterHolder.getRouter(this).open(RouteConstants.mergeVideoUrl, bundle);
    }
    // Async merge additionally starts the service with its own copy of the session and params,
    // alongside any route opened above.
    if (mTaopaiParams.isAsyncMerge()) {
      //异步合成, 需要把session数据传递给VideoMergeService
      Intent intent = new Intent(this, VideoMergeService.class);
      Bundle extra = new Bundle();
      session.saveToBundle(extra);
      intent.putExtras(extra);
      intent.putExtra("taopai_enter_param", mTaopaiParams);
      this.startService(intent);
    }
    VideoMergeLauncher.reportEditingDone(session.getProject(), mTaopaiParams, mLevel, mPasterId, mSegmentCount);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Every lifecycle hook checks mContainer, which is only set in init, so it skips the container
    // until init has run.
    if (mContainer != null) {
      mContainer.start();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    UtTracker4.TRACKER.onActivityResume(this, mTaopaiParams);

    if (mContainer != null) {
      mContainer.resume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    UtTracker4.TRACKER.onActivityPause(this);

    if (mContainer != null) {
      mContainer.pause();
    }
  }

  @Override
  protected void onStop() {
    // An exception from super.onStop is printed and swallowed so the container is still stopped.
    try {
      super.onStop();
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (mContainer != null) {
      mContainer.stop();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (mContainer != null) {
      mContainer.release();
    }
  }

  private void startSelectCoverIntent() {
    Bundle result = new Bundle();

    session.saveToBundle(result);
    // Only the session is sent, and the chosen path returns under "coverPath" to onActivityResult.
    RouterHolder.getRouter(this).openForResult(RouteConstants.shareVideoCoverUrl, result, ACTION_REQUEST_CODE_SELECT_COVER);
  }

  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);

    mIsFromEdit = true;
    // Replaces the params with those from the new intent and pushes them into the model, so later
    // merges and cover results use them.
    mTaopaiParams = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
    model.setParams(mTaopaiParams);

    session.loadIntent(intent);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    mContainer.setLayoutMode(newConfig.orientation);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

  }

  @Override
  public <T> T locate(Void key, Class<T> type) {
    if (FilterComponent.class == type) {
      return type.cast(component);
    }

    return null;
  }

}

/*
 * Runs the final share step of a video session: it previews the session's project on a SurfaceView
 * through a compositing player, gathers title, description, tags, shop tag, linked goods, cover
 * and location, checks them, and then publishes. Most state lives in three places shared by every
 * method: session, mTaopaiParams and the PublishModel in model, which initView creates before
 * anything reads it. Pages opened with request codes send their results back through
 * onActivityResult, which writes them into fields or the model. collectShareInfo reads all of that
 * at publish time. Publishing either uploads in place through MUPManager, whose listener callbacks
 * drive a progress overlay and end the session, or routes to a merge page with a bundle.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.taopai.business.bean.share.TagResultModel;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.AspectRatioPadding;
import com.taobao.taopai.business.module.smartR.GoodsDetailDialogFragment;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.module.upload.MUPManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.qianniu.ShareBindGoodsActivity;
import com.taobao.taopai.business.qianniu.view.ShopTagDialogFragment;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.weitao.WeitaoRemainModel;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.share.MessageCenterSupport;
import com.taobao.taopai.business.share.PublishBindingAdapters;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.share.model.ShareVideoInfoBuilder;
import com.taobao.taopai.business.ui.common.ResultListener;
import com.taobao.taopai.business.ut.VideoShareTracker;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.NetworkUtils;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TPViewProvider;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.util.ViewWrapper;
import com.taobao.taopai.business.view.BadgeView;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.business.view.share.TagGroupView;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.session.PublishTracker;
import com.taobao.tixel.api.recorder.MediaExportSession;
import com.taobao.tixel.api.session.SessionUsage;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Acts as its own click, checked-change and MUPManager.SyncPublishListener handler. The sync
 * callbacks (onStart, onProgress, onComplete, onError) assume the overlay views that loadMup looks
 * up.
 */
public class ShareMainNewActivity extends BaseActivity implements ResultListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, MUPManager.SyncPublishListener {

    /**
     * Log tag used by onThumbnailFailure; initGoodsDetailDialogFragment writes the same text as a
     * literal.
     */
    private static final String TAG = "ShareNewActivity";

    /**
     * Extra under which startAddTagsIntent passes the current mSelectedGroupTags, so the tag page
     * can start from the existing selection.
     */
    private static final String EXTRA_KEY_SHARE_OLD_TAGS = "taopai_share_old_tags";

    /**
     * Given to the goods detail fragment builder. onActivityResult handles this code before its
     * RESULT_OK check, because here resultCode carries an event (1 hides the content, 2 shows it)
     * rather than success.
     */
    private static final int REQUEST_CODE_GOODS_DETAIL_LIST = 10;

    /**
     * 标题展示字数
     */
    private final int MAX_VIDEO_TITLE_LENGTH = 16;

    /**
     * 预览封面
     */
    private static final int ACTION_REQUEST_CODE_SELECT_COVER = 1;
    /**
     * 选标签
     */
    private static final int ACTION_REQUEST_CODE_SELECT_TAGS = 2;
    /**
     * 关联商品
     */
    private static final int ACTION_REQUEST_CODE_LINK_GOODS = 4;
    /**
     * 获取地理位置
     */
    private static final int ACTION_REQUEST_CODE_LOCATION = 6;

    /**
     * 千牛关联商品
     */
    private static final int ACTION_REQUEST_CODE_QN_BIND_GOODS = 7;

    /**
     * smartR关联商品
     */
    private static final int ACTION_REQUEST_CODE_SMARTR_GOODS = 8;

    private static final String AI_GUANG_JIE = "aiguangjie";
    private static final String YX_TB = "yxtb";

    /**
     * 编辑框
     */
    private EditText mEtVideoTitle;
    /**
     * Capped by an InputFilter at getPublishDescMaxLength(); its text becomes the content of the
     * ShareVideoInfo.
     */
    private EditText mEtVideoDesc;
    private Button mBtnShare;
    private ImageView mImgBack;

    /**
     * 关联商品
     */
    private CheckBox mTvVideoLinkGoods;
    /**
     * 选择封面
     */
    private CheckBox mTvVideoReSelectCover;
    /**
     * Alternative cover button. It replaces mTvVideoReSelectCover when
     * isShareUseBottomCoverButton() is set, and shares that button's click branch and activated
     * state.
     */
    private CheckBox cbBottomVideoCoverButton;
    /**
     * 选择标签
     */
    private CheckBox mTvVideoTags;
    /**
     * Shown and given a click listener only when shopTagOn; its text changes after a shop tag is
     * picked in the dialog.
     */
    private CheckBox mTvShopTags;
    /**
     * 标签个数显示
     */
    private BadgeView mBvTagsNum;
    /**
     * 位置
     */
    private CheckBox mTvLocation;

    /**
     * Each of the five edit shortcuts writes a "to_edit_type" value into the params and opens the
     * edit page.
     */
    private TextView mEditCutImageView;
    private TextView mEditFontImageView;
    private TextView mEditSelectMusicImageView;
    private TextView mEditEffectImageView;
    private TextView mEditFilterImageView;

    /**
     * 是否保存到本地
     */
    private CheckBox mSaveFileTextView;
    /**
     * 是否发布到微淘
     */
    private CheckBox mPublishWTTextView;
    /**
     * 关联地址之后返回保存数据
     */
    private DeliverAddressProvider.ArriveAddressInfo mAddreesInfo;

    /**
     * 视频描述部分
     */
    private View llDescription;

    /**
     * Replaced as a whole by each tag page result and may be null. collectShareInfo turns each
     * entry into a "groupId:tagId" string.
     */
    private ArrayList<TagGroupView.GroupTags> mSelectedGroupTags;

    /**
     * Either the title block or the topic block is shown, depending on isQnaTopic(); viewQnaChange
     * is hidden in both cases.
     */
    private View viewTitleRoot;
    private View viewQnaRoot;
    private TextView viewQnaTxt;
    private View viewQnaChange;

    /**
     * 上传进度条相关
     */
    private LinearLayout mMupLayout;
    /**
     * These overlay views stay null until loadMup inflates the provider view. The upload callbacks
     * read them without null checks.
     */
    private LinearLayout mMupProgressLayout;
    private TextView mMupProgressTv;
    private TextView mMupTipTv;
    private MUPManager mMUPManager;
    /**
     * Built from the session in initView and handed to MUPManager.parse when an upload starts.
     */
    private PublishTracker mUploadTracker;

    /**
     * 发布数据模型
     */
    private PublishModel model;

    /**
     * 数据请求服务
     */
    private DataService dataService;

    private CompositeDisposable disposable;

    /**
     * The order matters here: the model must exist before the save checkbox reads isSaveEnabled(),
     * and compositingPlayer must be created before resetProjectAndPlayer calls setProject on it.
     */
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.taopai_activity_share_new_new);

        // Marks the session as a publish-stage preview before the tracker and player are built
        // from it.
        session.setSubmission(SubMission.PUBLISH);
        session.setUsage(SessionUsage.VIDEO_PREVIEW);

        mUploadTracker = new PublishTracker(session);
        dataService = DataService.newInstance(this);
        model = new PublishModel(this, mTaopaiParams, dataService);
        // The publish flag starts as true; the remain-request listener later syncs the checkbox
        // with whatever the model then holds.
        model.setPublishWeitao(true);
        viewContentRoot = findViewById(R.id.ll_share_content_root);
        mBtnShare = findViewById(R.id.btn_share_publish);
        mBtnShare.setOnClickListener(this);
        viewMaterialSave = findViewById(R.id.btn_share_material_save);
        // In the material scene the form and publish button are hidden, and the save button calls
        // goNext directly, without the hasPublishArguments or network checks that the publish
        // button goes through.
        if (mTaopaiParams.isMaterialScene()) {
            viewContentRoot.setVisibility(View.GONE);
            mBtnShare.setVisibility(View.GONE);
            viewMaterialSave.setVisibility(View.VISIBLE);
            viewMaterialSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    TPUTUtil.VideoShare.materialSave();
                    goNext();
                }
            });
        } else {
            viewContentRoot.setVisibility(View.VISIBLE);
            mBtnShare.setVisibility(View.VISIBLE);
            viewMaterialSave.setVisibility(View.GONE);
        }
        mImgBack = findViewById(R.id.img_share_back);
        mImgBack.setOnClickListener(this);
        viewTitleRoot = findViewById(R.id.fl_title_root);
        viewQnaRoot = findViewById(R.id.tp_share_qan_root);
        viewQnaTxt = (TextView)findViewById(R.id.tv_qna_text);
        viewQnaChange = findViewById(R.id.tv_qna_change);
        viewQnaChange.setVisibility(View.GONE);
        // With a topic, the title input is hidden and the topic title is shown;
        // hasPublishArguments then stops requiring a title outside shop-tag mode.
        if (mTaopaiParams.isQnaTopic()){
            viewTitleRoot.setVisibility(View.GONE);
            viewQnaRoot.setVisibility(View.VISIBLE);
            viewQnaTxt.setText(mTaopaiParams.topicTitle);
        }else{
            viewTitleRoot.setVisibility(View.VISIBLE);
            viewQnaRoot.setVisibility(View.GONE);
        }

        mEtVideoTitle =  findViewById(R.id.et_share_title);
        // The prefilled title is set before the watcher is attached, so the title counter only
        // refreshes on the first edit.
        String defaultTitle = mTaopaiParams.publishTitle;
        if (!TextUtils.isEmpty(defaultTitle)) {
            mEtVideoTitle.setText(defaultTitle);
        }
        TextView tvTitleTextRemain = findViewById(R.id.tv_share_title_remain);
        mEtVideoTitle.addTextChangedListener(new TextRemainTextWatcher(mEtVideoTitle, tvTitleTextRemain, MAX_VIDEO_TITLE_LENGTH));
        mEtVideoDesc =  findViewById(R.id.et_share_desc);

        int maxDescLength = mTaopaiParams.getPublishDescMaxLength();
        // The length filter stops input at the maximum, so the description counter cannot go below
        // zero from typing.
        mEtVideoDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxDescLength)});
        if (mTaopaiParams.isQianniuShopScene()){
            findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
        }
        final TextView tvDescTextRemain = findViewById(R.id.tv_share_desc_remain);
        // The counter starts as the bare maximum. After the first edit the watcher switches to
        // "remaining/max", or to an empty string once the description is cleared.
        tvDescTextRemain.setText("" + maxDescLength);
        mEtVideoDesc.addTextChangedListener(new TextRemainTextWatcher(mEtVideoDesc, tvDescTextRemain, maxDescLength));
        mTvVideoLinkGoods =  findViewById(R.id.tv_share_link_goods);
        // When hidden, the button still gets its click listener on the next line; it just cannot
        // be reached.
        if (mTaopaiParams.isLinkToGoodsOff()){
            mTvVideoLinkGoods.setVisibility(View.GONE);
        }
        mTvVideoLinkGoods.setOnClickListener(this);
        mTvVideoReSelectCover =  findViewById(R.id.tv_share_re_select_cover);
        mTvVideoReSelectCover.setOnClickListener(this);
        cbBottomVideoCoverButton = (CheckBox) findViewById(R.id.tv_share_re_select_cover_faceswap);
        cbBottomVideoCoverButton.setOnClickListener(this);
        mTvVideoTags =  findViewById(R.id.tv_share_add_tags);
        mTvVideoTags .setOnClickListener(this);
        if (mTaopaiParams.videoTagOff){
            mTvVideoTags.setVisibility(View.GONE);
        }

        mTvShopTags =  findViewById(R.id.tv_share_shop_tags);
        if (mTaopaiParams.shopTagOn){
        	mTvShopTags.setVisibility(View.VISIBLE);
        	mTvShopTags.setOnClickListener(this);
        }
        mTvLocation =  findViewById(R.id.tv_share_location);
        mTvLocation.setOnClickListener(this);
        // The location entry is hidden here whatever the params say, so the isLocationOff check
        // below can only hide it again.
        mTvLocation.setVisibility(View.GONE); // 分享页面隐藏位置入口
        mEditCutImageView =  findViewById(R.id.share_to_edit_cut);
        mEditFontImageView =  findViewById(R.id.share_to_edit_font);
        mEditSelectMusicImageView =  findViewById(R.id.share_to_edit_selectmusic);
        mEditEffectImageView =  findViewById(R.id.share_to_edit_effect);
        mEditFilterImageView =  findViewById(R.id.share_to_edit_filter);
        mEditCutImageView.setOnClickListener(this);
        mEditFontImageView.setOnClickListener(this);
        mEditSelectMusicImageView.setOnClickListener(this);
        mEditEffectImageView.setOnClickListener(this);
        mEditFilterImageView.setOnClickListener(this);
        mSaveFileTextView = findViewById(R.id.share_save_textview);
        mPublishWTTextView = findViewById(R.id.share_publish_textview);
        llDescription = findViewById(R.id.ll_share_desc);

        if (mTaopaiParams.isShareUseBottomCoverButton()) {
            cbBottomVideoCoverButton.setVisibility(View.VISIBLE);
            mTvVideoReSelectCover.setVisibility(View.GONE);
        }

        if (mTaopaiParams.isLocationOff()) {
            // 不显示位置
            mTvLocation.setVisibility(View.GONE);
        }
        if (mTaopaiParams.isEditorOff()) {
            // 不能编辑 不能增加特效
            mEditCutImageView.setVisibility(View.GONE);
            mEditEffectImageView.setVisibility(View.GONE);
            mEditFilterImageView.setVisibility(View.GONE);
        }
        if (mTaopaiParams.isSharedDescOff()) {
            // 不显示描述
            llDescription.setVisibility(View.GONE);
        }

        mSaveFileTextView.setChecked(model.isSaveEnabled());
        mSaveFileTextView.setOnCheckedChangeListener(this);
        mPublishWTTextView.setOnClickListener(this);

        // The filter shortcut disappears when either the editor is off or the params lack feature
        // bit 2048.
        if (!mTaopaiParams.hasFeatureBit(2048)) {
            // 没有滤镜就不显示按钮了
            mEditFilterImageView.setVisibility(View.GONE);
        }

        if (mTaopaiParams.isVideoEffectOff()) {
            // 不显示特效
            mEditEffectImageView.setVisibility(View.GONE);
        }

        if (mTaopaiParams.isSubtitleOff()) {
            // 不显示字幕
            mEditFontImageView.setVisibility(View.GONE);
        }

        //预览窗口
        View vSurfaceParent = findViewById(R.id.taopai_share_surface_parent);
        // Pins the preview's aspect-ratio box to the top centre of the surface parent;
        // setAspectRatio later updates its ratio.
        bindingAspectRatio = new AspectRatioPadding(vSurfaceParent);
        bindingAspectRatio.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        svPreview = findViewById(R.id.taopai_share_surface);
        Project project = session.getProject();
        // Fixes the surface buffer at the project resolution, for example 720x1280, whatever size
        // the view is laid out to.
        svPreview.getHolder().setFixedSize(project.getWidth(), project.getHeight());

        // The preview stays hidden until the parent's first layout. The listener is never removed,
        // so every later layout change posts another VISIBLE.
        svPreview.setVisibility(View.GONE);
        vSurfaceParent.addOnLayoutChangeListener((View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
            vSurfaceParent.post(() -> {
                svPreview.setVisibility(View.VISIBLE);
            });

        });

        compositingPlayer = bootstrap.createSurfaceOutput(session, svPreview.getHolder());
        // The mask has every bit set except bit 17: 1 << 17 is 0x20000, so ~(1 << 17) is
        // 0xFFFDFFFF.
        compositingPlayer.selectTrack2(~(1 << 17));

        // Binds the project to the player and may start cover generation. The next calls start the
        // shop-tag request, the remain request with its loading view, and paint the initial goods
        // count.
        resetProjectAndPlayer();

        fetchData();

        loadMessage();

        onLinkedGoodsCountChanged();
    }


    /**
     * Subscription for the shop-tag request; onDestroy disposes it.
     */
    private Disposable getTagJob;

    private View viewContentRoot;
    private View viewMaterialSave;

    /**
     * smartR弹窗间隔时间
     */
    private int SMART_R_INTERVAL_TIME = 5;
    private int SMART_R_MAX_INTERVAL_TIME = 30;

    /**
     * If the provider returns no wrapper, nothing is added and the overlay fields stay null. Each
     * call adds a fresh view to the frame and points the fields at it.
     */
    private void loadMup() {
        TPViewProvider tpViewProvider = new TPViewProvider();
        ViewWrapper viewWrapper = tpViewProvider.getProgressViewWrapper();
        if (viewWrapper != null) {
            View loadingView = viewWrapper.getView(this);
            ((FrameLayout) findViewById(R.id.share_mup_framelayout)).addView(loadingView);

            mMupLayout = (LinearLayout) loadingView.findViewById(R.id.share_mup_layout);
            mMupProgressLayout = (LinearLayout) loadingView.findViewById(R.id.share_mup_progress_layout);
            mMupProgressTv = (TextView) loadingView.findViewById(R.id.share_mup_progress_tv);
            mMupTipTv = (TextView) loadingView.findViewById(R.id.share_mup_tip_tv);
        }
    }

    /**
     * Only shop scenes fetch shop tags. Success may fill shopTagList, and failure only shows a
     * toast.
     */
    private void fetchData() {
        if (mTaopaiParams.isQianniuShopScene()) {
        	getTagJob = dataService.fetchShopTag()
	                .subscribe(this::onGetTagSuccess, this::onGetTagFailure);
        }
    }

    @Override
    protected void init() {
        initView();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected Bundle createResult() {
        final SessionResult.SessionResultBuilder builder = new SessionResult.SessionResultBuilder();
        builder.putParams(mTaopaiParams);
        builder.putSession(session);
        return builder.getBundle();
    }

    @Override
    protected void goToNormalNext() {
        gotoMergeActivity();
    }

    protected void gotoMergeActivity() {
        session.getProject();

        // Extra params are dropped unless the activity came back from the edit page through
        // onNewIntent, which sets mIsFromEdit.
        if (!mIsFromEdit) {
            mTaopaiParams.clearExtraParam();
        }

        // The model is told about the confirm before collectShareInfo reads it below.
        model.onConfirmPublish();

        loadMup();
        // parse can return null. A manager uploads in place and reports back through this
        // activity's sync listener methods; without one, the session and share info are routed to
        // the merge page.
        mMUPManager = MUPManager.parse(mTaopaiParams, getClass(), getApplicationContext(), mUploadTracker);
        if (mMUPManager != null) {
            mMUPManager.setData(mTaopaiParams, collectShareInfo(), session.getProject());
            mMUPManager.setSessionBootstrap((SessionBootstrap) bootstrap);
            mMUPManager.setSessionClient((SessionClient) session);
            mMUPManager.setSyncPublishListener(this);
            mMUPManager.start();

            // The overlay starts at "0" with the upload tip; onProgress replaces the number as the
            // upload runs.
            mMupTipTv.setText(R.string.taopai_share_mup_upload);
            mMupProgressTv.setText("0");
            mMupLayout.setVisibility(View.VISIBLE);
            mMupProgressLayout.setVisibility(View.VISIBLE);
        } else {
            Bundle bundle = new Bundle();
            session.saveToBundle(bundle);
            // The merge page gets the session fields together with "tp_share_info" and
            // "taopai_enter_param".
            bundle.putSerializable("tp_share_info", collectShareInfo());
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            TPControllerInstance.getInstance(this).nextTo(RouteConstants.mergeVideoUrl, bundle);
        }
    }

    /**
     * The builder reads the params, the session and the model in that order, then the title and
     * description from the inputs and the address. Tags and the shop tag are added to the built
     * object afterwards.
     */
    private ShareVideoInfo collectShareInfo() {
        final ShareVideoInfoBuilder builder = new ShareVideoInfoBuilder();
        builder.applyParams(mTaopaiParams);
        builder.from(session);
        builder.from(model);

        builder.setTitle(mTaopaiParams, mEtVideoTitle.getText());
        builder.setContent(mEtVideoDesc.getText());
        builder.setAddressInfo(mAddreesInfo);

        final ShareVideoInfo shareVideoInfo = builder.getVideoInfo();

        if (null != mSelectedGroupTags) {
            for (final TagGroupView.GroupTags t : mSelectedGroupTags) {
                // For example, group 3 with tag 12 becomes "3:12".
                final String s = t.groupId + ":" + t.tagId;
                shareVideoInfo.mTags.add(s);
            }
        }
        // In the shop scene the chosen shop tag goes in as tagName (null if none was chosen) with
        // rippleType "shopTag".
        if (mTaopaiParams.isQianniuShopScene()){
        	shareVideoInfo.tagName = shopSelectedTag;
            shareVideoInfo.rippleType = "shopTag";
        }

        return shareVideoInfo;
    }

    @Override
    protected void syncUpload() {
        ShareVideoInfo info = collectShareInfo();
        syncUpload(info, true);
    }

    /**
     * 生成封面图片
     */
    private void prepareVideoCover() {
        final Project  project = session.getProject();
        final File         path = ProjectEditUtils.getPosterFile(this, project, false);
        bootstrap.createThumbnail(session)
                .map(bitmap -> {
                    try (FileOutputStream out = new FileOutputStream(path)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                    return path;
                })
                .subscribe(this::onThumbnailSuccess, this::onThumbnailFailure);
    }

    private void onThumbnailSuccess(final File path) {
        // Stores the generated poster so that resetProjectAndPlayer does not generate it again.
        model.setPosterImagePath(path.getAbsolutePath());
    }

    private void onThumbnailFailure(final Throwable e) {
        Log.e(TAG, "no thumbnail", e);
        TPUTUtil.VideoShare.onInternalError(65537);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Runs before the RESULT_OK filter below, because the goods detail fragment reports events
        // through resultCode.
        if (requestCode == REQUEST_CODE_GOODS_DETAIL_LIST) {
            onGoodsDetailListResponse(resultCode);
        }

        super.onActivityResult(requestCode, resultCode, data);
        // 回来的参数可能需要回填到本地
        if (null == data || resultCode != RESULT_OK) {
            return;
        }

        String coverPath;
        switch (requestCode) {
        case ACTION_REQUEST_CODE_SELECT_COVER:
            // select cover 返回了自己的path.
        	coverPath = data.getStringExtra("coverPath");
            if (TextUtils.isEmpty(coverPath)) return;
            File cover = new File(coverPath);
            if (!cover.canRead())
                return;
            // Clicking a cover button clears its activated state, and only an accepted cover sets
            // it again.
            mTvVideoReSelectCover.setActivated(true);
            cbBottomVideoCoverButton.setActivated(true);
            model.setPosterImagePath(coverPath);
            break;

        case ACTION_REQUEST_CODE_SELECT_TAGS:
            // The list is replaced even when it comes back null or empty. A list whose first tag
            // is "Food" shows "Food...", and the button is activated in every case.
            mSelectedGroupTags = data.getParcelableArrayListExtra("video_selected_tags");
            if (null != mSelectedGroupTags && mSelectedGroupTags.size() > 0) {
                mTvVideoTags.setText(mSelectedGroupTags.get(0).tagName + "...");
            }

            mTvVideoTags.setActivated(true);
            break;

        case ACTION_REQUEST_CODE_LINK_GOODS:
            try {
                // If reading the goods list throws, the error is only logged, so both the model
                // and the count label keep their previous values.
                model.setSelectedGoods(MessageCenterSupport.getShareGoodsList(data));

                onLinkedGoodsCountChanged();
            } catch (final Exception e) {
                Log.e("ShareMainNewActivity ", "video share goods return error:" + e.getMessage());
            }
            break;

        // 位置设置成功
        case ACTION_REQUEST_CODE_LOCATION:
            final Bundle bundle = data.getExtras();
            if (null == bundle) {
                return;
            }
            mAddreesInfo = (DeliverAddressProvider.ArriveAddressInfo)bundle.get("deliverSearch");
            if (null == mAddreesInfo) {
                return;
            }

            mTvLocation.setActivated(true);
            // The place name is preferred; an empty name falls back to the street address.
            String showText = mAddreesInfo.name;
            if (TextUtils.isEmpty(showText)) {
                showText = mAddreesInfo.address;
            }
            mTvLocation.setText(showText);
            break;

        case ACTION_REQUEST_CODE_QN_BIND_GOODS:
            try {
                model.setShopGoodsList(ShareBindGoodsActivity.getGoodsList(data));

                onLinkedGoodsCountChanged();
            } catch (final Exception e) {
                Log.e("ShareMainNewActivity ", "video share goods return error:" + e.getMessage());
            }

            break;

            default:
                break;
        }
    }

    /**
     * Repaints the goods button from the model's linked count; call it after every change to
     * either goods list.
     */
    private void onLinkedGoodsCountChanged(){
        final int goodsSize = model.getLinkedGoodsCount();
        PublishBindingAdapters.setLinkedGoodsCount(mTvVideoLinkGoods, goodsSize);
    }

    /**
     * Null until the shop-tag dialog is confirmed. Validation, collectShareInfo and the dialog's
     * preselection all read it.
     */
    private String shopSelectedTag;
    /**
     * The label comes from the first entry of mSelectedGroupTags whatever target is passed, and
     * target is always activated.
     */
    private void updateTagsUI(final CheckBox target, final int num) {
        if (null != mSelectedGroupTags && mSelectedGroupTags.size() > 0) {
            target.setText(mSelectedGroupTags.get(0).tagName);
        }

        target.setActivated(true);
    }

    /**
     * 检测用户选择是否线所有的选项
     */
    private String hasPublishArguments() {
        if (mTaopaiParams.isShopTagMode()){
            if (mEtVideoTitle.getText() != null && mEtVideoTitle.getText().length() > 0) {
                if (model.isShopGoodsListEmpty()){
                    return getResources().getString(R.string.tp_share_submitt_no_item);
                }
                // The shop tag is required unless video tags are switched off in the params.
                if (shopSelectedTag == null && !mTaopaiParams.videoTagOff){
                    return getResources().getString(R.string.tp_share_submitt_no_tag);
                }
            } else {
                return getResources().getString(R.string.tp_share_submitt_no_title);
            }
        }
        else {
            // A video tag is required only when none is selected, the tag button is visible, and
            // tags are not switched off.
            if ((null == mSelectedGroupTags || mSelectedGroupTags.size() <= 0) && mTvVideoTags.getVisibility() == View.VISIBLE) {
                if (!mTaopaiParams.videoTagOff) {
                    return getResources().getString(R.string.tp_share_submitt_no_tag);
                }
            }

            if (!mTaopaiParams.isQnaTopic()) {
                if (mEtVideoTitle.getText() == null || mEtVideoTitle.getText().length() <= 0) {
                    return getResources().getString(R.string.tp_share_submitt_no_title);
                }
            }
        }

        return "true";
    }

    /**
     * Holds its views through weak references so the watcher keeps neither of them alive. The
     * count comes from the EditText's current text, not from the CharSequence passed in.
     */
    private class TextRemainTextWatcher implements TextWatcher {
        private WeakReference<EditText> editText;
        private WeakReference<TextView> tipView;
        private final int               maxLength;

        public TextRemainTextWatcher(EditText editText, TextView tipView, int maxLength) {
            this.editText = new WeakReference<EditText>(editText);
            this.tipView = new WeakReference<TextView>(tipView);
            this.maxLength = maxLength;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int currentLength = 0;
            if (editText.get().getText() == null) {
                currentLength = 0;
            } else {
                currentLength = editText.get().getText().length();
            }
            // Clamped at zero: the title has no length filter, so a 20-character title against 16
            // shows "0/16".
            int remainLength = maxLength - currentLength;
            if (remainLength < 0) {
                remainLength = 0;
            }

            if (null != tipView) {
                String remainString = "";
                // 为最大值的时候直接显示tip
                if (remainLength == maxLength ) {
                    // 标题是默认值了 显示提示语
                    if (maxLength == MAX_VIDEO_TITLE_LENGTH) {
                        remainString = getString(R.string.tp_share_edittitle_tip);
                    } else {
                        remainString = "";
                    }
                } else {
                    remainString = remainLength + "/" + maxLength;
                }
                tipView.get().setText(remainString);
            }
        }

        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * The player follows the lifecycle: prepare on start, finish on resume, begin on pause, flush
     * on stop, close on destroy. Every call is skipped when the player is null.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (null != compositingPlayer) {
            compositingPlayer.prepare();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        VideoShareTracker.TRACKER.onActivityResume(this, mTaopaiParams);

        if (null != compositingPlayer) {
            compositingPlayer.finish();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        model.onPostResume();
    }

    @Override
    protected void onPause() {
        // The model is paused before the superclass call; the player only after it.
        model.onPause();

        super.onPause();

        VideoShareTracker.TRACKER.onActivityPause(this);

        if (null != compositingPlayer) {
            compositingPlayer.begin();
        }
    }

    @Override
    protected void onStop() {
        if (null != compositingPlayer) {
            compositingPlayer.flush();
        }

        super.onStop();
    }

    /**
     * Does nothing when the model holds no goods details. The fragment gets the model through
     * MODEL_LOCATOR and reports back under REQUEST_CODE_GOODS_DETAIL_LIST. commitAllowingStateLoss
     * lets the add go through even after the activity state has been saved.
     */
    private void initGoodsDetailDialogFragment() {
        if (model.getGoodsDetailCount() == 0) {
            Log.w("ShareNewActivity", "empty goods detail list");
            return;
        }

        GoodsDetailDialogFragment.Builder builder = new GoodsDetailDialogFragment.Builder();
        builder.setModel(MODEL_LOCATOR);
        final Fragment fragment = builder.get(this, REQUEST_CODE_GOODS_DETAIL_LIST);
        getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /**
     * Static, so it keeps no reference to an activity. The Context it receives is cast to this
     * activity, so any other Context would throw ClassCastException. It resolves only PublishModel
     * and returns null for every other type.
     */
    private final static ObjectLocator<Context> MODEL_LOCATOR = new ObjectLocator<Context>() {
        @Override
        public <T> T locate(final Context params, final Class<T> type) {
            final ShareMainNewActivity activity = (ShareMainNewActivity) params;
            if (type == PublishModel.class) {
                return type.cast(activity.model);
            }
            return null;
        }
    };

    /**
     * A null throwable means the load succeeded, and the dialog is then shown.
     */
    private void onLoadGoodsDetailList(final Throwable throwable) {
        if (null != throwable) {
            ToastUtil.showToast(this, R.string.taopai_goods_detail_failure);
        } else {
            initGoodsDetailDialogFragment();
        }
    }

    /**
     * 显示商详推荐时返回 false, 跳转关联商品页面时返回 true
     */
    private boolean startLinkGoodsIntent() {
        session.getProject();

        if (model.shouldShowGoodsDetaiList()) {
            //显示商详推荐
            // Fragment ,如果fragment没有初始化 要进行初始化
            if (model.hasGoodsDetailList()) {
                initGoodsDetailDialogFragment();
            } else {
                model.loadGoodsDetailList(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onLoadGoodsDetailList(throwable);
                    }
                });
            }

            return false;
        } else if (model.shouldLinkShopGoods()) {
            //走千牛关联商品流程
            final Bundle bundle = new Bundle();
            // 把选中的内容传过去 添加到列表中
            ArrayList<GoodsListItemModel> mQnBindGoodsList = model.getShopGoodsList();
            if (null != mQnBindGoodsList) {
                bundle.putSerializable("selected_items", mQnBindGoodsList);
            }

            int maxCount = mTaopaiParams.getLinkGoodsCountMax();
            bundle.putInt("tag_max_count", maxCount);
            TPControllerInstance.getInstance(this).nextTo(PageUrlConstants.SHARE_BIND_GOODS_PAGE_URL, bundle, ACTION_REQUEST_CODE_QN_BIND_GOODS);

            return true;
        } else {
            //走正常关联商品流程
            startNormalGoodsLink();

            return true;
        }
    }

    /**
     * Event 1 hides the form and action list while the goods detail dialog covers them; event 2
     * restores them. INVISIBLE keeps their layout space so nothing jumps.
     */
    private void onGoodsDetailListResponse(final int event) {
        switch (event) {
        case 1:
            findViewById(R.id.ll_share_content_root).setVisibility(View.INVISIBLE);
            findViewById(R.id.action_list).setVisibility(View.INVISIBLE);
            break;
        case 2:
            findViewById(R.id.ll_share_content_root).setVisibility(View.VISIBLE);
            findViewById(R.id.action_list).setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    private void startNormalGoodsLink() {
        final Bundle bundle = new Bundle();
        // The page may add at most the model's remaining recommended count; the boolean flags
        // switch on each of the goods sources offered.
        bundle.putInt("msg_share_max_num", model.getRemainingRecommendedGoodsCount());
        bundle.putString("msg_share_displayname", "宝贝分享");
        bundle.putBoolean("msg_is_share_collected", true);
        bundle.putBoolean("msg_is_share_cart", true);
        bundle.putBoolean("msg_is_share_buyed", true);
        bundle.putBoolean("msg_is_share_foot", true);
        TPControllerInstance.getInstance(this).nextTo("http://tb.cn/n/im/chat/sharegoods", bundle, ACTION_REQUEST_CODE_LINK_GOODS);
    }


    /**
     * 封面选择界面
     */
    private void startSelectCoverIntent() {
        Bundle bundle = new Bundle();
        session.saveToBundle(bundle);
        TPControllerInstance.getInstance(this).nextTo(RouteConstants.shareVideoCoverUrl, bundle, ACTION_REQUEST_CODE_SELECT_COVER);
    }

    /**
     * 添加标签界面
     */
    private void startAddTagsIntent() {
        Bundle bundle = new Bundle();
        // The current selection, possibly null, goes along so the tag page starts from it.
        bundle.putParcelableArrayList(EXTRA_KEY_SHARE_OLD_TAGS, mSelectedGroupTags);
        bundle.putString("URL", mTaopaiParams.uri);
        TPControllerInstance.getInstance(this).nextTo(PageUrlConstants.SHARE_VIDEO_TAG_PAGE_URL, bundle, ACTION_REQUEST_CODE_SELECT_TAGS);
    }

    /**
     * 添加位置
     */
    private void startLocationIntent() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("search_address_intry", true);
        TPControllerInstance.getInstance(this).nextTo(PageUrlConstants.LOCATION_COMPONENT_SEARCH_ADDRESS, bundle, ACTION_REQUEST_CODE_LOCATION);

    }

    /**
     * Filled only when the response has exactly one group with at least one tag; otherwise it
     * stays null and the dialog is refused with a toast.
     */
    private ArrayList<TagResultModel.GroupBean.TagsBean> shopTagList;

    private void selectShopTagDialog(){
    	if (shopTagList == null) {
            Toast.makeText(this, getResources().getString(R.string.tp_qn_share_shop_tag_error), Toast.LENGTH_SHORT).show();
    	} else {
    		showShopTagDialog();
        }
    }
    
    /**
     * Lists the tag names in server order and preselects the current choice. Confirming stores the
     * caption and refreshes the shop-tag button.
     */
    private void showShopTagDialog() {
    	ArrayList<String> tags = new ArrayList<String>();
    	for (TagResultModel.GroupBean.TagsBean tag : shopTagList) {
    		tags.add(tag.getName());
	    }
	    
    	ShopTagDialogFragment newFragment = ShopTagDialogFragment.newInstance(tags,shopSelectedTag);
	    newFragment.show(getSupportFragmentManager(), "qn_shop_alum_tag");
	    newFragment.setOkCallback(new ShopTagDialogFragment.Callback() {
	    	@Override
		    public void onSelectTagOk(String caption) {
	    		shopSelectedTag = caption;
	    		updateTagsUI(mTvShopTags, 1);
		    }
	    });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != compositingPlayer) {
            compositingPlayer.close();
        }

        model.onDestroy();

        if (null != getTagJob){
            getTagJob.dispose();
            getTagJob = null;
        }
    }

    /**
     * The params already carry "to_edit_type" when they are serialized here. The edit page comes
     * back through onNewIntent with new params.
     */
    private void gotoEditPage(){
        Bundle bundle = new Bundle();
        session.saveToBundle(bundle);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);

        TPControllerInstance.getInstance(this).nextTo(RouteConstants.EDIT_PAGE_URL,bundle);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.img_share_back) {
            finish();
        }

        if (id == R.id.tv_share_link_goods) {
            //关联商品
            TPUTUtil.VideoShare.onLinkGoods();
            startLinkGoodsIntent();
            return;
        }

        if (id == R.id.tv_share_re_select_cover || id == R.id.tv_share_re_select_cover_faceswap) {
            startSelectCoverIntent();
            mTvVideoReSelectCover.setActivated(false);
            cbBottomVideoCoverButton.setActivated(false);
            return;
        }

        if (id == R.id.tv_share_add_tags) {
            TPUTUtil.VideoShare.onAddTags();
            startAddTagsIntent();
            mTvVideoTags.setActivated(false);
            return;
        }
        
        if (id == R.id.tv_share_shop_tags) {
            selectShopTagDialog();
            mTvShopTags.setActivated(false);
            return;
        }

        if (id == R.id.tv_share_location) {
            TPUTUtil.VideoShare.onSetLocation();
            startLocationIntent();
            mTvLocation.setActivated(false);
            return;
        }

        /**
         * 点击跳转到 编辑页面
         */
        if (id == R.id.share_to_edit_cut) {
            TPUTUtil.VideoShare.onGoToCut();
            mTaopaiParams.put("to_edit_type", "cut");
            gotoEditPage();
        }

        if (id == R.id.share_to_edit_filter) {
            mTaopaiParams.put("to_edit_type", "filter");
            gotoEditPage();
        }

        if (id == R.id.share_to_edit_font) {
            TPUTUtil.VideoShare.onGoToSubtitle();
            mTaopaiParams.put("to_edit_type", "font");
            gotoEditPage();
        }

        if (id == R.id.share_to_edit_selectmusic) {
            mTaopaiParams.put("to_edit_type", "music");
            gotoEditPage();
        }

        if (id == R.id.share_to_edit_effect) {
            mTaopaiParams.put("to_edit_type", "effect");
            gotoEditPage();
        }

        if (id == R.id.btn_share_publish) {
            // 先检测用户数据是否都有效
            final String showText = hasPublishArguments();
            if (!"true".equals(showText)) {
                ToastUtil.showToast(getBaseContext(), showText);
                return;
            } else {
                // Reaching the publish limit only gives a long toast; publishing still goes on.
                if (model.isPublishWeitao() && model.isWeitaoPublishDepleted()){
                    ToastUtil.showLongToast(getBaseContext(), getResources().getString(R.string.tp_share_push_weitao_limit));
                }

                final Project project = session.getProject();
                // Tracking is recorded before the network check, so attempts made while offline
                // are counted too.
                TPUTUtil.VideoShare.onPublish(project, mTaopaiParams, model);
                // 再检测网络是否可用
                if (!NetworkUtils.isConnected(getBaseContext())) {
                    ToastUtil.showToast(getBaseContext(), R.string.taopai_net_error);
                    return;
                }

                // On a non-Wi-Fi connection goNext runs only after the user confirms the
                // data-usage dialog; cancelling does nothing.
                if (NetworkUtils
                        .getNetworkType(this) != NetworkUtils.NetworkType.NETWORK_WIFI) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("非wifi环境上传视频会消耗一部分流量，确定要上传么？");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            goNext();
                        }
                    });
                    builder.show();
                    return;
                }

                goNext();
            }
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
        final int id = view.getId();
        if (id == R.id.share_save_textview) {
            TPUTUtil.VideoShare.onSaveCheckedChanged();
            model.setSaveEnabled(isChecked);
        } else if (id == R.id.share_publish_textview) {
            TPUTUtil.VideoShare.onWeitaoCheckedChanged();
            model.setPublishWeitao(isChecked);
        }
    }

    /**
     * Response to the remain request made in loadMessage. Success stores the server data in the
     * model and lets it decide whether the tag button and publish checkbox show, then syncs the
     * checkbox with the model. A system failure is handled like any other failure, which only
     * hides the loading view.
     */
    private final MtopRequestListener<WeitaoRemainModel> listener = new MtopRequestListener<WeitaoRemainModel>() {

        @Override
        public void onSystemFailure(final MtopResponse mtopResponse) {
            onFailure(mtopResponse);
        }

        @Override
        public void onSuccess(final WeitaoRemainModel response) {
            hideKeyTouchLoadingView();
            if (null == response) {
                return;
            }
            model.setWeitaoData(response);

            if (model.isVideoTagsMutable()){
                mTvVideoTags.setVisibility(View.VISIBLE);
            } else {
                mTvVideoTags.setVisibility(View.GONE);
            }

            if (model.isPublishWeitaoMutable()){
                mPublishWTTextView.setVisibility(View.VISIBLE);
            } else {
                mPublishWTTextView.setVisibility(View.GONE);
            }
            mPublishWTTextView.setChecked(model.isPublishWeitao());
        }

        @Override
        public void onFailure(final MtopResponse mtopResponse) {
            hideKeyTouchLoadingView();
        }
    };

    private LoadingView loadingView;

    /**
     * Blocks the screen with the loading view until the listener gets an answer, whether success
     * or failure.
     */
    private void loadMessage() {
        showKeyTouchLoadingView();
        dataService.getWeitaoRemain("true", "true", listener);
    }

    /**
     * Created lazily and reused; onBackPressed drops it, so the next show builds a new one.
     */
    private void showKeyTouchLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(this, false);
        }

        loadingView.show();
    }

    /**
     * Any Throwable thrown by dismiss is swallowed, so the request callbacks cannot fail here.
     */
    private void hideKeyTouchLoadingView() {
        try {
            if (loadingView != null) {
                loadingView.dismiss();
            }
        } catch (final Throwable e) {
            // dismiss 失败时忽略
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        mIsFromEdit = true;
        mTaopaiParams = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
        model.updateParams(mTaopaiParams);

        session.loadIntent(intent);
        resetProjectAndPlayer();
    }

    private AspectRatioPadding bindingAspectRatio;
    private SurfaceView        svPreview;
    private MediaExportSession compositingPlayer;
    private boolean            mIsFromEdit      = false;
    private long               mVideoSliceStartTime = 0;

    /**
     * Skips work when the ratio is unchanged. A ratio above 1, such as 16:9 at about 1.78, gets
     * the top margin; 9:16 at 0.5625 leaves the margins as they are.
     */
    private void setAspectRatio(float value) {
        if (bindingAspectRatio.getAspectRatio() == value) {
            return;
        }

        View target = bindingAspectRatio.getView();
        ViewGroup.MarginLayoutParams surfaceLayoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        if (value > 1.0f) {
            // 宽高比大于1时增加顶部边距
            int marginTop = getResources().getDimensionPixelOffset(R.dimen.taopai_share_video_margin_top);
            surfaceLayoutParams.setMargins(0, marginTop, 0, 0);
        }

        target.setLayoutParams(surfaceLayoutParams);

        bindingAspectRatio.setAspectRatio(value);
    }

    /**
     * finish() only schedules closing, so the poster, aspect-ratio and player steps below still
     * run for a capturing session.
     */
    private void resetProjectAndPlayer() {
        final Project  project = session.getProject();

        if (session.isCapturing()) {
            finish();
        }

        if (!model.hasPosterImage()) {
            prepareVideoCover();
        }

        setAspectRatio(ProjectEditUtils.getAspectRatio(project));
        compositingPlayer.setProject(project);

        onProjectChanged();
    }

    private void onProjectChanged() {
        Project project = session.getProject();
        // The music shortcut is hidden when music is off in the params or the project's music is
        // of type one.
        final boolean audioTrackRO = mTaopaiParams.isMusicOff() ? true : ProjectEditUtils.isMusicTypeOne(project);

        mEditSelectMusicImageView.setVisibility(audioTrackRO ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
            loadingView = null;
        } else if (null == mMupLayout) {
            super.onBackPressed();
        } else if (mMupLayout.getVisibility() != View.VISIBLE) {
            // 上传进度显示时不响应返回键
            super.onBackPressed();
        }

    }

    private void onGetTagSuccess(final TagResultModel response){
        if (null != response
                && response.getGroups() != null
                && response.getGroups().size() == 1
                && response.getGroups().get(0).getTags() != null
                && response.getGroups().get(0).getTags().size() > 0) {
            shopTagList = response.getGroups().get(0).getTags();
        }
    }

    private void onGetTagFailure(final Throwable e) {
        Toast.makeText(this, R.string.tp_qn_share_shop_tag_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Nothing to do: gotoMergeActivity has already shown the overlay with zero progress.
     */
    @Override
    public void onStart(final MUPManager.TYPE type) {

    }

    @Override
    public void onProgress(final MUPManager.TYPE type, final int progress) {
        mMupTipTv.setText(R.string.taopai_share_mup_upload);
        mMupProgressTv.setText(progress + "");
    }

    @Override
    public void onComplete(final MUPManager.TYPE type, final ShareVideoInfo info) {
        mMupProgressLayout.setVisibility(View.GONE);
        mMupTipTv.setText(R.string.taopai_share_mup_upload_success);

        mMupTipTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }

                mMupLayout.setVisibility(View.GONE);

                SessionResult.SessionResultBuilder builder = new SessionResult.SessionResultBuilder();
                builder.putSession(session);
                builder.putShareInfo(info);
                Bundle result = builder.getBundle();

                finishSession(result);
            }
        }, 1000);

        // Deletes the local video and cover files in the background once the upload is done. A
        // failed delete falls back to FileUtil.recursiveDelete, errors are swallowed, and the
        // result is always true.
        AsyncTask<File, Integer, Boolean> asyncTask = new AsyncTask<File, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(final File... files) {
                // 删除本地视频和封面文件
                boolean result = true;
                for (File file : files) {
                    try {
                        if (file.exists() && file.isFile()) {
                            final boolean res = file.delete();
                            if (!res) {
                                FileUtil.recursiveDelete(file);
                            }
                        }
                    } catch (final Throwable t) {
                        t.toString();
                    }
                }

                return result;
            }
        };

        asyncTask.execute(new File(info.mLocalVideoPath), new File(info.mLocalVideoCoverPath));
    }

    @Override
    public void onError() {
        if (null != mMUPManager) {
            mMUPManager.cancel();
        }
        mMupProgressLayout.setVisibility(View.GONE);
        mMupTipTv.setText(R.string.taopai_share_mup_upload_error);

        mMupTipTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }

                mMupLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }
}

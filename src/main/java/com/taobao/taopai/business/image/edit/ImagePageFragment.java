/*
 * One page of a multi-image editor, showing the media image at its argument index in the host
 * activity's shared list. When the view is created, it takes the session and project from the
 * host, attaches a stage compositor to a GPU image view and starts loading the bitmap, preferring
 * a draft's stored image. Once the bitmap is shown, it sizes the overlay to the view, restores
 * saved draft parts through the draftWorker callbacks, and applies any filter. On detach, the
 * shouldSyncDraft flag decides between saving the page as a draft on a background thread and
 * clearing the page's module.
 */
package com.taobao.taopai.business.image.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.DraftHelperV2;
import com.taobao.taopai.business.draft.DraftManager;
import com.taobao.taopai.business.draft.restore.DraftRestorer;
import com.taobao.taopai.business.draft.result.DraftResult;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.util.ImageUtils2;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.session.SessionComponents;
import com.taobao.taopai.container.image.EditorImageModuleManager;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.stage.StageOutput2;
import com.taobao.tixel.dom.DomNodeList;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.PasterTrack;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class ImagePageFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String KEY_PARAM = "key_param";
    public static final String KEY_INDEX = "key_index";

    private TaopaiParams mParams;
    private ImageMultipleEditActivityRefactor activity;
    private StageOutput2 compositor;
    private FeatureGPUImageView gpuImageView;
    private SessionComponents bootstrap;
    private Project project;
    private Session session;
    private ImageOptions options;
    private RelativeLayout infoContainer;
    private TextView tvActionBtn;
    private ImageView tivIcon;
    private TextView tvTitle;
    private MediaImage mediaImage;
    private int mediaImageIndex;
    private DraftManager draftExecutor;
    private FrameLayout mOverlayLayout;
    private DraftHelperV2 mDraftHelper;

    /**
     * The index selects this page's entry in the activity's mMediaImageList and its slot in the
     * module manager.
     */
    public static ImagePageFragment newInstance(int index, TaopaiParams aParams) {
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, index);
        args.putSerializable(KEY_PARAM, aParams);
        ImagePageFragment fragment = new ImagePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The bundle is emptied before super.onCreate, so the superclass restores nothing from a
        // previous instance; index and params always come from the arguments.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);
        mediaImageIndex = getArguments().getInt(KEY_INDEX);
        mParams = (TaopaiParams) getArguments().getSerializable(KEY_PARAM);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an ImageMultipleEditActivityRefactor, or this cast throws; its list,
        // module manager and state tracker are used throughout the page.
        activity = (ImageMultipleEditActivityRefactor) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 判断需不需要同步草稿
        if (mediaImage.isShouldSyncDraft()) {
            saveDraft(activity.mModuleManager, activity.mMediaImageList);
        } else {
            activity.mModuleManager.clearModule(mediaImageIndex);
        }
        if (session != null) {
            session.close();
        }
        // A null activity tells the load callbacks and runOnPage that the page is gone, so their
        // late work is dropped.
        activity = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_image_item_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gpuImageView = view.findViewById(R.id.ly_image_item_gpuImage);

        infoContainer = view.findViewById(R.id.ly_image_item_info_container);
        tvActionBtn = view.findViewById(R.id.tv_action_btn);
        tivIcon = view.findViewById(R.id.tiv_icon);
        tvTitle = view.findViewById(R.id.tv_title);
        mOverlayLayout = view.findViewById(R.id.ly_image_page_overlay_container);

        // This is the same object whose draft id, filter and sync flag are read and written by the
        // load, restore and save steps.
        mediaImage = activity.mMediaImageList.get(mediaImageIndex);

        // The host must also implement ObjectLocator; the session and components come from it, not
        // from this page.
        ObjectLocator<?> objectLocator = (ObjectLocator<?>) getActivity();
        bootstrap = objectLocator.locate(null, SessionComponents.class);
        session = objectLocator.locate(null, Session.class);
        project = bootstrap.getProject();
        mDraftHelper = new DraftHelperV2(project);
        // The helper holds a single image slot, which is why the save paths always address index
        // 0.
        mDraftHelper.adjustSize(1);
        draftExecutor = new DraftManager(getContext().getApplicationContext());
        // restoreDraft on this manager reports each restored part to draftWorker.
        draftExecutor.setRestorer(draftWorker);

        compositor = bootstrap.createStage(session);
        compositor.setLayer(-131073);
        gpuImageView.setCompositor(session, compositor);
        gpuImageView.onResume();

        // Bitmaps are requested at the size ImageUtils2 derives from the context, not at their
        // stored size.
        BitmapSize mLoadedSize = ImageUtils2.getSize(getContext());
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.size(mLoadedSize.getWidth(), mLoadedSize.getHeight());
        options = builder.build();

        // Posted, so the loading UI and STATE_START run on a later main-thread message, after
        // setImage below has already started the load.
        infoContainer.post(new Runnable() {
            @Override
            public void run() {
                showLoadingView();
                activity.mImageEditCompat.setImageState(mediaImageIndex, ImageEditCompat.STATE_START);
            }
        });

        setImage();
    }

    /**
     * 显示 loading 状态
     */
    private void showLoadingView() {
        // Local images never show the loading, retry or hide states; only remote ones use the info
        // container.
        if (mediaImage.isLocal()) { // 本地图片直接不显示 loading
            return;
        }
        infoContainer.setVisibility(View.VISIBLE);
        tvActionBtn.setVisibility(View.GONE);
        tivIcon.setImageResource(R.drawable.taopai_image_edit_downloading);
        tvTitle.setText(R.string.taopai_image_item_loading);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 显示重试View
     */
    private void showRetryView() {
        if (mediaImage.isLocal()) {
            return;
        }
        infoContainer.setVisibility(View.VISIBLE);
        tvActionBtn.setVisibility(View.VISIBLE);
        tivIcon.setImageResource(R.drawable.taopai_image_edit_dowload_failed);

        // Retry re-runs setImage, so the path is resolved again from the draft id or the regular
        // path.
        tvActionBtn.setOnClickListener(v -> {
            setImage();
        });
    }

    /**
     * 加载图片：如果有草稿，优先取草稿中的原图，否则取原图
     */
    private void setImage() {
        String path;
        // A null or empty draft id falls through to the regular path. Otherwise the draft's first
        // image replaces the media image's path, so later reads of getPath see the draft copy.
        if (mediaImage.getDraftId() != null && !"".equals(mediaImage.getDraftId())) {
            path = draftExecutor.getFirstImagePath(0, mParams.bizScene, mediaImage.getDraftId());
            mediaImage.setPath(path);
        } else {
            path = mediaImage.getRegularPath();
        }

        loadImage(path);
    }

    /**
     * 执行图片加载
     */
    private void loadImage(String url) {
        // 图片开始加载

        ImageSupport.getImageBitmap(url, options)
                .subscribe(
                        bitmapResult -> {
                            Bitmap bitmap = bitmapResult.getBitmap();
                            // A null bitmap, or a page already detached, leaves everything as it
                            // is: no size, no state change, and the loading view stays up.
                            if (bitmap != null && activity != null) {
                                mediaImage.setWidth(bitmap.getWidth());
                                mediaImage.setHeight(bitmap.getHeight());
                                activity.mImageEditCompat.setImageState(mediaImageIndex, ImageEditCompat.STATE_LOADED);

                                // Multiplying by 1f forces float division: a 1200x800 bitmap gives
                                // 1.5, where integer division would give 1.
                                gpuImageView.setRatio(bitmap.getWidth() * 1f / bitmap.getHeight());
                                gpuImageView.setImage(bitmap);
                                // Posted so the view has been laid out with the new ratio before
                                // its width and height are read. activity is checked again because
                                // the page may detach in between.
                                gpuImageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activity == null) {
                                            return;
                                        }
                                        hideInfoContainer();
                                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mOverlayLayout
                                                .getLayoutParams();
                                        layoutParams.width = gpuImageView.getWidth();
                                        layoutParams.height = gpuImageView.getHeight();
                                        // The measured view size is stored on the shared media
                                        // image as its layout size, matching the overlay just
                                        // sized above.
                                        activity.mMediaImageList.get(mediaImageIndex).setLayoutWidth(
                                                gpuImageView.getWidth());
                                        activity.mMediaImageList.get(mediaImageIndex).setLayoutheight(
                                                gpuImageView.getHeight());

                                        mOverlayLayout.setLayoutParams(layoutParams);
                                        // Draft restore starts only after the image is shown and
                                        // its layout size is recorded.
                                        restoreDraft(activity.mMediaImageList);

                                        // A filter already on the media image is applied to the
                                        // project, and the compositor is told the project changed.
                                        // Without a resolved dir, nothing is applied.
                                        if (mediaImage.getFilterRes() != null && mediaImage.getFilterRes().dir != null) {
                                            ProjectEditUtils.setEditorFilter(getProject(), mediaImage.getFilterRes());
                                            getCompositor()
                                                    .getContentTypes()
                                                    .onProjectChanged(getProject(), 1);
                                        }
                                    }
                                });
                            }
                        }, (e) -> {
                            // On load failure the retry UI appears; STATE_ERROR is reported only
                            // while still attached.
                            showRetryView();
                            if (activity != null) {
                                activity.mImageEditCompat.setImageState(mediaImageIndex, ImageEditCompat.STATE_ERROR);
                            }
                        });
    }

    /**
     * 保存草稿
     */
    private void saveDraft(EditorImageModuleManager manager, List<MediaImage> mediaImageList) {
        // Runs on a new thread, and any error is swallowed, so a failed save leaves the draft id
        // and sync flag unchanged.
        Observable.create(emitter -> {
            // The sequence is: reset slot 0, let the modules write this page's edits, add the
            // original photo and filter, then build the project and persist it. Only the first
            // result's id is kept.
            mDraftHelper.reset(0);
            manager.saveDraft(mDraftHelper, mediaImageIndex);
            mDraftHelper.saveOriginalPhoto(0, mediaImage.getRegularPath());
            mDraftHelper.setFilterDraft(0, mediaImage.getFilterRes());
            com.taobao.taopai.business.project.Project project = mDraftHelper.complete();
            List<DraftResult> results = draftExecutor.saveAll(mParams.bizScene, null, project);
            if (results != null && results.size() > 0) {
                mediaImageList.get(mediaImageIndex).setDraftId(results.get(0).draftId);
                // Cleared after saving; it becomes true again only when restoreDraft runs on a
                // later load.
                mediaImageList.get(mediaImageIndex).setShouldSyncDraft(false);
            }
        }).subscribeOn(Schedulers.newThread())
                .subscribe((Object o) -> {}, e -> {});
    }

    /**
     * The same steps as saveDraft, but on the caller's thread, so the caller blocks until saveAll
     * returns. removeModule is passed through to the module manager.
     */
    public void saveSyncDraft(EditorImageModuleManager manager, List<MediaImage> mediaImageList,
            boolean removeModule) {
        mDraftHelper.reset(0);
        manager.saveDraft(mDraftHelper, mediaImageIndex, removeModule);
        mDraftHelper.saveOriginalPhoto(0, mediaImage.getRegularPath());
        mDraftHelper.setFilterDraft(0, mediaImage.getFilterRes());
        com.taobao.taopai.business.project.Project project = mDraftHelper.complete();
        List<DraftResult> results = draftExecutor.saveAll(mParams.bizScene, null, project);
        if (results != null && results.size() > 0) {
            mediaImageList.get(mediaImageIndex).setDraftId(results.get(0).draftId);
            mediaImageList.get(mediaImageIndex).setShouldSyncDraft(false);
        }
    }

    /**
     * 恢复草稿
     */
    private void restoreDraft(List<MediaImage> mediaImageList) {
        if (activity.mMediaImageList.get(mediaImageIndex).getDraftId() != null
                && !"".equals(activity.mMediaImageList.get(mediaImageIndex).getDraftId())) {

            // The restored parts are read on the background thread started here and applied on
            // the main thread through the draftWorker callbacks.
            Observable.create(emitter -> {
                draftExecutor.restoreDraft(0, mParams.bizScene, mediaImageList.get(mediaImageIndex).getDraftId());
                // Posted after restoreDraft returns, so part callbacks posted while it ran are
                // queued ahead on the same main looper. If restoreDraft throws, the flag never
                // becomes true and detach clears the module.
                runOnPage(() -> mediaImage.setShouldSyncDraft(true));
            }).subscribeOn(Schedulers.newThread()).subscribe((Object o) -> {
            }, e -> {
            });

        } else {
            // 只有在恢复完草稿的时候才开始同步草稿
            mediaImage.setShouldSyncDraft(true);
        }
    }

    /**
     * 隐藏整个容器
     */
    private void hideInfoContainer() {
        if (mediaImage.isLocal()) {
            return;
        }
        infoContainer.setVisibility(View.GONE);
    }

    /**
     * A new main-looper Handler per call. activity is checked when the action runs, not when it is
     * posted, so work queued before detach is skipped.
     */
    private void runOnPage(Runnable action) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity != null) {
                action.run();
            }
        });
    }

    /**
     * 草稿回调
     */
    DraftRestorer draftWorker = new DraftRestorer() {

        @Override
        public void restoreTag(int index, List<Tag> tags) {
            runOnPage(() -> {
                // Null or empty tag lists are skipped, so the tag module is only called with real
                // data.
                if (tags != null && tags.size() > 0) {
                    activity.mModuleManager.restoreDraft("Tag", mediaImageIndex, tags);
                }
            });
        }

        @Override
        public void restoreFilter(int index, FilterRes1 filterItem) {
            runOnPage(() -> {
                // A filter already set on the media image wins over the draft's. The draft's
                // directory is rebuilt from its saved path string.
                if (mediaImage.getFilterRes() != null) {
                    return;
                }
                if (filterItem.dirPath != null && !TextUtils.isEmpty(filterItem.dirPath)) {
                    filterItem.dir = new File(filterItem.dirPath);
                    mediaImage.setFilterRes(filterItem);
                    if (mediaImage.getFilterRes() != null && mediaImage.getFilterRes().dir != null) {
                        ProjectEditUtils.setEditorFilter(getProject(), mediaImage.getFilterRes());
                        getCompositor().getContentTypes().onProjectChanged(getProject(), 1);
                    }
                }
            });
        }

        @Override
        public void restorePasters(int biz, List<PasterTrack> tracks) {
            runOnPage(() -> {
                if (tracks != null && tracks.size() > 0) {
                    activity.mModuleManager.restoreDraft("Paster", mediaImageIndex, tracks);
                }
            });
        }

        @Override
        public void restoreGraffiti(int biz, DrawingTrack track) {
            runOnPage(() -> {
                // Empty drawing tracks are skipped, so the graffiti module receives only tracks
                // that have child nodes.
                DomNodeList<?> nodes = track.getChildNodes();
                if (nodes != null && nodes.getLength() > 0) {
                    activity.mModuleManager.restoreDraft("Graffiti", mediaImageIndex, track);
                }
            });
        }


        @Override
        public void restoreMosaic(int biz, DrawingTrack track) {
            runOnPage(() -> {
                // Same rule as graffiti: a mosaic track with no child nodes is not restored.
                DomNodeList<?> nodes = track.getChildNodes();
                if (nodes != null && nodes.getLength() > 0) {
                    activity.mModuleManager.restoreDraft("Mosaic", mediaImageIndex, track);
                }
            });

        }
    };

    /**
     * Set in onViewCreated, so it is null before the view exists.
     */
    public StageOutput2 getCompositor() {
        return compositor;
    }

    public Project getProject() {
        return project;
    }
}
